/*
 * Runs the card-payment store: each catalog product becomes a list item with a localized price,
 * billing period and optional discount, and products whose period is empty or unparsable are left
 * out. Picking an item stores its product as PaymentManager's selected product and starts payment.
 * When a client token arrives, the card-only drop-in payment screen opens under request code 10,
 * and its result comes back to onActivityResult. A received nonce goes, with the selected
 * product's name and the category, to PaymentConfirmationActivity, so onProductPicked must have
 * run before that result arrives.
 */
package io.selvotra.android.pay.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;

import io.selvotra.android.base.api.model.PaymentError;
import io.selvotra.android.base.api.model.Products;
import io.selvotra.android.base.utils.AnalyticsUtils;
import app.analytics2.Analytics;
import billing.SubscriptionRepository;
import io.selvotra.android.base.utils.PaymentManager;
import io.selvotra.android.pay.adapter.ProductsAdapter.ProductItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Period;

public class BraintreeStoreActivity extends BaseStoreActivity {
    /**
     * Links the drop-in launch in onClientToken to the check in onActivityResult, where a
     * parameter of the same name shadows this field and this.requestCode is needed.
     */
    private final int requestCode = 10;

    @Override
    protected void loadProducts() {
        List<ProductItem> products = new ArrayList<>();
        List<com.google.android.gms.analytics.ecommerce.Product> analyticsProducts = new ArrayList<>();
        for (Products.Product product : this.catalog.getProducts()) {
            ProductItem p = new ProductItem(product);

            // A product that fails fillProductDetails gets neither a list row nor an analytics
            // entry.
            if (!fillProductDetails(p)) {
                continue;
            }

            double price = Double.valueOf(product.getPrices().get(0).getAmount());

            com.google.android.gms.analytics.ecommerce.Product ana = AnalyticsUtils.getInstance()
                    .createProduct(product.getPrices().get(0).getId(), product.getName(), category, price, products.size() + 1, -1);
            p.setAnalyticsProduct(ana);
            // Every item holds the same growing analyticsProducts list, so once the loop ends each
            // item sees all kept products.
            p.setAnalyticsProducts(analyticsProducts);

            products.add(p);
            analyticsProducts.add(ana);
        }

        setProgressVisible(false);

        showProducts(products);
    }

    /**
     * Reads only the first price and the first subscription of the product. Returns false,
     * dropping the product, when the period is empty or the period or discount price fails to
     * parse; a failing percentage only leaves the discount fields unset.
     */
    private boolean fillProductDetails(ProductItem p) {
        // get subscription price details
        double price = Double.valueOf(p.getProduct().getPrices().get(0).getAmount());
        String localizedPrice = SubscriptionRepository.Companion.formatPrice(p.getProduct().getPrices().get(0).getCurrency(), String.valueOf(price));
        p.setTotalPrice(localizedPrice);

        // get subscription period details
        String period = p.getProduct().getSubscriptions().get(0).getPeriod();
        if (!TextUtils.isEmpty(period)) {
            try {
                // The period is an ISO 8601 duration such as P1M or P1Y; weeks and days are not
                // counted, so P1W gives a billing period of 0.
                Period subscriptionPeriod = Period.parse(period);
                // Example: 3 months and 1 year give 15; 1 year and 0 months give 12.
                int billingPeriod = subscriptionPeriod.getMonths() + subscriptionPeriod.getYears() * 12;

                double taxPrice = Double.valueOf(p.getProduct().getPrices().get(0).getDiscount().getPrice());
                String localizedTrickyTaxPrice = SubscriptionRepository.Companion.formatPrice(p.getProduct().getPrices().get(0).getCurrency(), String.valueOf(taxPrice));

                String taxPercentage = p.getProduct().getPrices().get(0).getDiscount().getPercentage();

                p.setBillingPeriod(billingPeriod);
                // The shown price is the discount price from the first price entry, and it is not
                // divided by the billing period.
                p.setPrice(taxPrice);
                p.setPriceText(localizedTrickyTaxPrice);
                p.setCurrency(p.getProduct().getPrices().get(0).getCurrency());

                // work out the price before discount
                try {
                    if (!TextUtils.isEmpty(taxPercentage)) {
                        double tax = Double.valueOf(taxPercentage);
                        if (tax > 0) {
                            p.setDiscountPercentage((int) tax);
                            // The discount price is the full price less the percentage, so
                            // division rebuilds the full price: 30 at 25 percent gives 30 / 0.75 =
                            // 40. The cast truncates only the shown percentage, so 12.5 displays
                            // as 12 while the calculation keeps 12.5.
                            double nonDiscounted = taxPrice / (1 - tax / 100);
                            p.setNonDiscountedPrice(SubscriptionRepository.Companion.formatPrice(p.getProduct().getPrices().get(0).getCurrency(), String.valueOf(nonDiscounted)));
                        }
                    }
                } catch (Exception e) {
                    // something went wrong with the discount calculation, we just skip it then
                    log.captureExceptionHandled(e, false);
                }
            } catch (Exception e) {
                // something went wrong with the period, skip product
                log.reportError(e, true);

                return false;
            }
        } else {
            // no period found, skip product
            log.reportError(new Exception("Subscription period empty for product: " + p.getProduct().getName()), true);

            return false;
        }

        return true;
    }

    @Override
    protected void onProductPicked(ProductItem p) {
        String name = p.getProduct().getName();
        log.info("onCoursePicked(): " + name);

        // Stored here because onActivityResult later reads the product name back from
        // PaymentManager for the confirmation screen.
        PaymentManager.getInstance().setSelectedProduct(p.getProduct());
        // The progress indicator is hidden again in onClientToken.
        this.setProgressVisible(true);
        PaymentManager.getInstance().startPayment(p.getProduct(), category);

        com.google.android.gms.analytics.ecommerce.ProductAction iea = AnalyticsUtils.getInstance().createProductAction("add", category, null, -1.0);
        AnalyticsUtils.getInstance().trackEcommerceScreen("purchase-payment", category, null, null, p.getAnalyticsProduct(), iea);
        Analytics.logEvent("purchase_payment", "open", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode) {
            log.info("braintree payment result received");

            if (resultCode == RESULT_OK) {
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                log.info("result OK: " + result);

                // A successful drop-in result carries a payment method nonce; with no nonce or no
                // nonce string, control falls through to the error toast below.
                PaymentMethodNonce nonce = result.getPaymentMethodNonce();
                if (nonce != null) {
                    String n = nonce.getNonce();
                    if (n != null) {
                        log.info("nonce received");
                        Intent i = new Intent(BraintreeStoreActivity.this, PaymentConfirmationActivity.class);
                        // The keys that PaymentConfirmationActivity and its pay button read.
                        i.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_PRODUCT_NAME", PaymentManager.getInstance().getSelectedProduct().getName());
                        i.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CATEGORY", category);
                        i.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NONCE", n);
                        startActivity(i);
                        // The store closes once the confirmation screen starts, so back does not
                        // return to the product list.
                        finish();

                        return;
                    }
                }

                Toast.makeText(this,
                        getString(io.selvotra.android.base.R.string.toeic_registration_error_default),
                        Toast.LENGTH_SHORT
                ).show();
            } else if (resultCode == RESULT_CANCELED) {
                log.info("result CANCELED");
            } else {
                // Any code other than OK and CANCELED counts as an error; the drop-in's error
                // extra is reported when present, and the default error toast shows either way.
                Exception e = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                if (e != null) {
                    log.reportError(e, true);
                }

                Toast.makeText(this,
                        getString(io.selvotra.android.base.R.string.toeic_registration_error_default),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    @Override
    public void onPaymentFailed(PaymentError.Type errorType, Products.Product product, String title, String msg) {
        super.onPaymentFailed(errorType, product, title, msg);

        PaymentManager.getInstance().showPaymentError(this, errorType, product, title, msg);
    }

    @Override
    public void onClientToken(Products.Product product, String token, String message) {
        super.onClientToken(product, token, message);

        this.setProgressVisible(false);

        // An empty token means payment cannot go on, so the accompanying message is shown instead
        // of opening the drop-in.
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            // Cards only: Google Pay, PayPal and Venmo are turned off.
            DropInRequest dropInRequest = new DropInRequest().clientToken(token);
            this.startActivityForResult(
                    dropInRequest.disableGooglePayment().disablePayPal().disableVenmo().getIntent(BraintreeStoreActivity.this),
                    this.requestCode
            );
        }
    }

}
