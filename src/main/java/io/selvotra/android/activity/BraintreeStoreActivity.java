/*
 * Builds the subscription store list from the payment options and runs a Braintree Drop-in
 * checkout for the chosen one. loadStoreItems turns each option into a store item through
 * fillSubscriptionInfo, drops options it rejects, and attaches an analytics product to each kept
 * item. Picking an item records the option in PaymentManager and asks for a client token.
 * onClientTokenReceived then starts the Drop-in screen with that token under dropInRequestCode,
 * and onActivityResult passes the resulting nonce, the selected option's name and the category to
 * PaymentConfirmationActivity.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;

import io.selvotra.android.R;
import io.selvotra.android.adapter.StoreItemAdapterHelper;
import io.selvotra.android.api.model.PaymentCallbacks;
import io.selvotra.android.api.model.PaymentOptions;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.PaymentManager;
import io.selvotra.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BraintreeStoreActivity extends BasePaymentActivity {
    /**
     * Request code that onActivityResult matches to recognise the Drop-in result.
     */
    private final int dropInRequestCode = 10;

    @Override
    protected void loadStoreItems() {
        List<StoreItemAdapterHelper.StoreItem> storeItems = new ArrayList<>();
        // prodList is one shared list: every kept item gets the same reference, so after the loop
        // each item's list holds the products of all kept items, not just those before it.
        List<com.google.android.gms.analytics.a.a_2> prodList = new ArrayList<>();

        for (PaymentOptions.PaymentOption po : paymentOptions.getOptions()) {
            StoreItemAdapterHelper.StoreItem item = new StoreItemAdapterHelper.StoreItem(po);
            // Options whose subscription info can't be filled are skipped and take no position in
            // the list.
            if (!fillSubscriptionInfo(item)) {
                continue;
            }
            // Only the first price of an option is used, here and in fillSubscriptionInfo.
            double price = Double.valueOf(po.getPrices().get(0).getAmount());
            // The position is storeItems.size() + 1, a 1-based index over kept items: if the first
            // option is skipped, the next kept one still gets position 1.
            com.google.android.gms.analytics.a.a_2 prod = Analytics.createProduct(
                    po.getPrices().get(0).getSku(),
                    po.getName(),
                    category,
                    price,
                    storeItems.size() + 1, -1);
            item.setProduct(prod);
            item.setProductList(prodList);
            storeItems.add(item);
            prodList.add(prod);
        }

        // Loading is cleared before the items are handed over, whether or not any survived.
        showLoading(false);
        setStoreItems(storeItems);
    }

    /**
     * Fills the price texts and subscription fields of an item. Returns false when the item must
     * be dropped: when the period is empty, or when any exception occurs while parsing the period
     * or the monthly price.
     */
    private boolean fillSubscriptionInfo(StoreItemAdapterHelper.StoreItem item) {
        // This parse sits outside the try, so a malformed amount propagates to loadStoreItems
        // instead of dropping just this item.
        double price = Double.valueOf(item.getOption().getPrices().get(0).getAmount());
        item.setPriceText(ViewUtils.formatPrice(item.getOption().getPrices().get(0).getCurrency(), String.valueOf(price)));

        String period = item.getOption().getSubscriptions().get(0).getPeriod();
        if (!TextUtils.isEmpty(period)) {
            try {
                // Only the first subscription's period is read; months is derived from two fields
                // of the parsed value.
                org.a.a.s p = org.a.a.s.a(period);
                int months = p.d() + p.c() * 12;

                price = Double.valueOf(item.getOption().getPrices().get(0).getMonthlyPrice().getAmount());
                String monthlyPrice = ViewUtils.formatPrice(
                        item.getOption().getPrices().get(0).getCurrency(), String.valueOf(price));

                String discount = item.getOption().getPrices().get(0).getMonthlyPrice().getDiscount();

                item.setMonths(months);
                item.setMonthlyPrice(price);
                item.setMonthlyPriceText(monthlyPrice);
                item.setCurrency(item.getOption().getPrices().get(0).getCurrency());

                // Discount failures are only logged: the item is kept, with its monthly fields
                // already set but no discount text.
                try {
                    if (!TextUtils.isEmpty(discount)) {
                        double discountValue = Double.valueOf(discount);
                        if (discountValue > 0) {
                            item.setDiscount((int) discountValue);
                            // The original price is backed out of the discounted monthly price:
                            // 5.0 with discount 50 gives 5.0 / (1 - 0.5) = 10.0. The shown
                            // discount is truncated to int, so 33.5 becomes 33.
                            item.setOriginalPriceText(ViewUtils.formatPrice(item.getOption().getPrices().get(0).getCurrency(), String.valueOf(price / (1 - discountValue / 100))));
                        }
                    }
                } catch (Exception e) {
                    log.warn(e);
                }
            } catch (Exception e) {
                log.error(e, true);
                return false;
            }
        } else {
            log.error(new Exception("Subscription period empty for product: "
                    + item.getOption().getName()), true);

            return false;
        }

        return true;
    }

    @Override
    protected void onCoursePicked2(final StoreItemAdapterHelper.StoreItem item) {
        String name = item.getOption().getName();
        log.info("onCoursePicked(): " + name);

        // The selected option is read back in onActivityResult for the confirmation screen's
        // product name, so it must be set before the checkout starts.
        PaymentManager.getInstance().selectOption(item.getOption());
        // Loading stays on until onClientTokenReceived clears it.
        showLoading(true);

        PaymentManager.getInstance().requestClientToken(item.getOption(), category);
        com.google.android.gms.analytics.a.b_2 impressionAdd = Analytics.createProductAction("add", category, null, -1);
        Analytics.sendEcommerceEvent("purchase-payment", category, null, null, item.getProduct(), impressionAdd);
        Analytics.trackEvent("purchase_payment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs for every request code; only the Drop-in code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == dropInRequestCode) {
            log.info("braintree payment result received");
            if (resultCode == RESULT_OK) {
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                log.info("result OK: " + result);
                PaymentMethodNonce nonce = result.a();

                // A missing nonce or nonce string falls through to the same error toast as a
                // failed payment.
                if (nonce != null) {
                    String nonceString = nonce.e();
                    if (nonceString != null) {
                        log.info("nonce: " + nonceString);

                        Intent intent = new Intent(this, PaymentConfirmationActivity.class);
                        intent.putExtra("io.selvotra.android.activity.PaymentActivity.EXTRA_PRODUCT_NAME", PaymentManager.getInstance().getSelectedOption().getName());
                        intent.putExtra("io.selvotra.android.activity.PaymentActivity.EXTRA_CATEGORY", category);
                        intent.putExtra("io.selvotra.android.activity.PaymentActivity.EXTRA_NONCE", nonceString);

                        startActivity(intent);

                        // finish and return keep the toast below from showing after a successful
                        // hand-off.
                        finish();
                        return;
                    }
                }
                Toast.makeText(context, getString(R.string.toeic_registration_error_default), Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                log.info("result CANCELED");
                // the user canceled
            } else {
                // handle errors here, an exception may be available in the result
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                if (error != null) {
                    log.error(error, true);
                }
                Toast.makeText(context, getString(R.string.toeic_registration_error_default), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPurchaseCompleted(PaymentCallbacks.PaymentMethodInfo pmi, PaymentOptions.PaymentOption pOption, String id, String error) {
        super.onPurchaseCompleted(pmi, pOption, id, error);

        // Completion is handed to PaymentManager with this activity and the callback's values
        // unchanged.
        PaymentManager.getInstance().completePurchase(this, pmi, pOption, id, error);
    }

    @Override
    public void onClientTokenReceived(PaymentOptions.PaymentOption option, String clientToken, String error) {
        super.onClientTokenReceived(option, clientToken, error);

        showLoading(false);

        // An empty token shows the error text and ends the flow; the Drop-in screen opens only
        // when a token is present.
        if (TextUtils.isEmpty(clientToken)) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(new DropInRequest().a(clientToken).a().b().c().a(this), dropInRequestCode);
        }
    }
}
