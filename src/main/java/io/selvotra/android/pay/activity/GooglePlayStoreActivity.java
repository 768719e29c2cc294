/*
 * Sells subscriptions through Google Play Billing. A billing client built in onCreate is connected
 * in loadProducts; on a good setup it queries subscription details for every catalog SKU and turns
 * each returned entry into a list item with a per-month price and an optional discount, while a
 * failed setup or a lost connection shows a generic error and closes the screen. Picking an item
 * stores it as PaymentManager's pending product and launches the billing flow, and
 * onPurchasesUpdated takes that pending product back, records the purchase in PurchaseStore and
 * sends purchase analytics. onPaymentResult closes the store when it gets no error message, and
 * otherwise shows the pending-payment screen or the message.
 */
package io.selvotra.android.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import io.selvotra.android.base.api.model.Products;
import io.selvotra.android.base.utils.AnalyticsUtils;
import billing.SubscriptionRepository;
import app.analytics2.Analytics;
import io.selvotra.android.base.utils.PaymentManager;
import io.selvotra.android.base.utils.PurchaseStore;
import io.selvotra.android.pay.adapter.ProductsAdapter.ProductItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Period;

public class GooglePlayStoreActivity extends BaseStoreActivity implements PurchasesUpdatedListener {
    private BillingClient billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity is the purchase listener, so billing results come back through
        // onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(this).setListener(this).build();
    }

    @Override
    protected void loadProducts() {
        // One SKU per catalog product; the query below asks for all of them as subscriptions.
        List<String> keys = new ArrayList<>();
        for (Products.Product product : this.catalog.getProducts()) {
            keys.add(product.getGooglePlayProduct().getSku());
        }

        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Only an OK setup result goes on to query product details; any other code shows
                // the generic error and closes the store.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                            .setSkusList(keys)
                            .setType(BillingClient.SkuType.SUBS);

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                            // The response code is not checked here; a null details list leads to
                            // an empty product list being shown.
                            List<ProductItem> products = new ArrayList<>();
                            List<com.google.android.gms.analytics.ecommerce.Product> analyticsProducts = new ArrayList<>();

                            if (skuDetailsList != null) {
                                log.info("onSkuDetailsResponse(): " + skuDetailsList.size());

                                for (SkuDetails sd : skuDetailsList) {
                                    ProductItem p = new ProductItem(sd);

                                    // An entry is matched back to its catalog product only inside
                                    // fillProductDetails, to find the discount.
                                    if (!fillProductDetails(p)) {
                                        continue;
                                    }

                                    // Analytics get the full billed price in currency units, e.g.
                                    // 59990000 micros gives 59.99, not the per-month price set on
                                    // the item.
                                    double price = sd.getPriceAmountMicros() / 1e6;

                                    com.google.android.gms.analytics.ecommerce.Product ana = AnalyticsUtils.getInstance()
                                            .createProduct(sd.getSku(), sd.getTitle(), category, price, -1, -1);
                                    p.setAnalyticsProduct(ana);
                                    // Every item holds the same growing analyticsProducts list, so
                                    // after the loop each item sees all kept products.
                                    p.setAnalyticsProducts(analyticsProducts);

                                    products.add(p);
                                    analyticsProducts.add(ana);
                                }
                            }

                            showProducts(products);
                        }
                    });
                } else {
                    log.error("Google Play error: " + responseCode);

                    setProgressVisible(false);
                    android.widget.Toast.makeText(GooglePlayStoreActivity.this,
                            PaymentManager.getInstance().getErrorMessage(null),
                            android.widget.Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                setProgressVisible(false);
                android.widget.Toast.makeText(GooglePlayStoreActivity.this,
                        PaymentManager.getInstance().getErrorMessage(null),
                        android.widget.Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Sets the total price from the full SKU price and the shown price as a per-month amount;
     * returns false, dropping the item, when the period is empty or fails to parse.
     */
    private boolean fillProductDetails(ProductItem p) {
        // get subscription price details
        double price = p.getSkuDetails().getPriceAmountMicros();
        String localizedPrice = SubscriptionRepository.Companion.formatPrice(p.getSkuDetails().getPriceCurrencyCode(), String.valueOf(price / 1e6));
        p.setTotalPrice(localizedPrice);

        // get subscription period details
        String period = p.getSkuDetails().getSubscriptionPeriod();
        if (!TextUtils.isEmpty(period)) {
            try {
                Period subscriptionPeriod = Period.parse(period);
                // Example: 3 months and 1 year give 15; 1 year and 0 months give 12.
                int billingPeriod = subscriptionPeriod.getMonths() + subscriptionPeriod.getYears() * 12;

                // Spreads the price over the billing months: 59990000 micros over P1Y (12) gives
                // about 4999166.67 micros, then about 4.9992 after the division by 1e6. Periods of
                // 0 or 1 month keep the full price.
                price = price / (billingPeriod > 1 ? billingPeriod : 1);

                price = price / 1e6;
                String localizedTrickyTaxPrice = SubscriptionRepository.Companion.formatPrice(p.getSkuDetails().getPriceCurrencyCode(), String.valueOf(price));

                p.setBillingPeriod(billingPeriod);
                p.setPrice(price);
                p.setPriceText(localizedTrickyTaxPrice);
                p.setCurrency(p.getSkuDetails().getPriceCurrencyCode());

                // The discount percentage is not in the SKU details, so the matching catalog
                // product is found by SKU; with no match no discount is set.
                Products.Product product = null;
                for (Products.Product candidate : catalog.getProducts()) {
                    if (candidate.getGooglePlayProduct().getSku().equals(p.getSkuDetails().getSku())) {
                        product = candidate;
                        break;
                    }
                }

                if (product != null && product.getGooglePlayProduct() != null) {
                    try {
                        String taxPercentage = product.getGooglePlayProduct().getDiscountPercentage();

                        if (!TextUtils.isEmpty(taxPercentage)) {
                            double tax = Double.valueOf(taxPercentage);
                            if (tax > 0) {
                                p.setDiscountPercentage((int) tax);
                                // Rebuilds the undiscounted per-month price: 4.50 at 10 percent
                                // gives 4.50 / 0.9 = 5.00.
                                double nonDiscounted = price / (1 - tax / 100);
                                p.setNonDiscountedPrice(SubscriptionRepository.Companion.formatPrice(p.getSkuDetails().getPriceCurrencyCode(), String.valueOf(nonDiscounted)));
                            }
                        }
                    } catch (Exception e) {
                        // something went wrong with the discount calculation, we just skip it then
                        log.captureExceptionHandled(e, false);
                    }
                }
            } catch (Exception e) {
                // something went wrong with the period, skip product
                log.reportError(e, true);

                return false;
            }
        } else {
            // no period found, skip product
            log.reportError(new Exception("Subscription period empty for product: " + p.getSkuDetails().getTitle()), true);

            return false;
        }

        return true;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        log.info("onPurchasesUpdated(): " + responseCode);

        // The pending product set in onProductPicked ties this callback to the picked item;
        // without one the whole update is ignored.
        ProductItem p = (ProductItem) PaymentManager.getInstance().getPendingProduct();
        if (p != null) {
            // Cleared before the response code is checked, so a later callback cannot reuse it
            // whether this purchase succeeded, was cancelled or failed.
            PaymentManager.getInstance().setPendingProduct(null);

            if (responseCode == BillingClient.BillingResponse.OK &&
                    purchases != null && purchases.size() > 0) {
                // Only the first purchase in the list is recorded and tracked.
                Purchase purchase = purchases.get(0);

                // The progress indicator is hidden again in onPaymentResult.
                setProgressVisible(true);

                // Revenue uses the full billed price from the SKU details, e.g. 59990000 micros
                // gives 59.99, not the per-month price on the item.
                double price = p.getSkuDetails().getPriceAmountMicros() / 1e6;
                String orderId = purchase.getOrderId();
                String token = purchase.getPurchaseToken();
                String currencyCode = p.getSkuDetails().getPriceCurrencyCode();
                // The price is stored as a string in currency units, with the order id, purchase
                // token and currency code.
                PurchaseStore.getInstance().addGooglePayment(orderId, String.valueOf(price), token, currencyCode);

                com.google.android.gms.analytics.ecommerce.Product ap = AnalyticsUtils.getInstance().createProduct(purchase.getOrderId(), p.getSkuDetails().getTitle(), category, price, -1, 1);
                com.google.android.gms.analytics.ecommerce.ProductAction iea = AnalyticsUtils.getInstance().createProductAction("purchase", category, purchase.getSku(), price);
                AnalyticsUtils.getInstance().trackEcommerceScreen("purchase-completed", category, p.getCurrency(), p.getSkuDetails().getPriceCurrencyCode(), ap, iea);
                Analytics.trackEvent("open", "purchase-completed", null);

                // The same purchase is sent once more through trackPurchaseEvent, as an
                // event-value map and as a Bundle holding currency and value.
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_revenue", price);
                eventValue.put("af_content_type", category);
                eventValue.put("af_content_id", purchase.getSku());
                eventValue.put("af_currency", p.getSkuDetails().getPriceCurrencyCode());

                Bundle bundle = new Bundle();
                bundle.putString("currency", p.getSkuDetails().getPriceCurrencyCode());
                bundle.putDouble("value", price);

                AnalyticsUtils.getInstance().trackPurchaseEvent("purchase", "ecommerce_purchase", eventValue, bundle);
            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                log.info("user canceled");
            } else {
                log.reportError(new IllegalStateException("purchase failed: [" + responseCode + "]"), true);
            }
        }
    }

    @Override
    protected void onProductPicked(ProductItem p) {
        SkuDetails sd = p.getSkuDetails();
        log.info("onProductPicked(): " + sd.getSku());

        PaymentManager.getInstance().setPendingProduct(p);

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(sd.getSku())
                .setType(BillingClient.SkuType.SUBS)
                .build();
        // The returned code only tells whether the billing flow opened; the purchase outcome
        // arrives later in onPurchasesUpdated.
        int responseCode = this.billingClient.launchBillingFlow(this, flowParams);

        if (responseCode == BillingClient.BillingResponse.OK) {
            com.google.android.gms.analytics.ecommerce.ProductAction iea = AnalyticsUtils.getInstance().createProductAction("add", category, null, -1.0);
            AnalyticsUtils.getInstance().trackEcommerceScreen("purchase-payment", category, p.getCurrency(), sd.getPriceCurrencyCode(), p.getAnalyticsProduct(), iea);
            Analytics.trackEvent("open", "purchase-payment", null);
        } else {
            android.widget.Toast.makeText(GooglePlayStoreActivity.this,
                    PaymentManager.getInstance().getErrorMessage(null),
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPaymentResult(String errorMsg) {
        super.onPaymentResult(errorMsg);

        setProgressVisible(false);

        // When there is an error and Google payments are still pending in PurchaseStore, the
        // pending-payment screen opens instead of the toast.
        if (!TextUtils.isEmpty(errorMsg)) {
            if (PurchaseStore.getInstance().hasPendingPayments("TYPE_GOOGLE_PAYMENT")) {
                startActivity(new Intent(GooglePlayStoreActivity.this, PaymentPendingActivity.class));
            } else {
                android.widget.Toast.makeText(this, errorMsg, android.widget.Toast.LENGTH_SHORT).show();
            }

            return;
        }

        log.info("payment completed");

        // A null or empty message counts as success and closes the store.
        finish();
    }
}
