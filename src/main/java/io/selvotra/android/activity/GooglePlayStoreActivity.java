/*
 * Sells subscriptions through billingClient. querySkuDetails connects, requests the product ids
 * listed in paymentOptions as "subs", and turns each detail that fillProductDetails can price into
 * a SkuItem for showProducts. onProductPicked2 stores the chosen item as the pending SKU in the
 * PaySiteManager singleton and launches the purchase. The result arrives in a(int, List<g>), which
 * takes the pending SKU back, saves the first purchase through PurchaseHelper and reports it to
 * analytics. onPaymentCompleted then closes the screen or shows the error.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;

import io.selvotra.android.adapter.StoreItemAdapterHelper.SkuItem;
import io.selvotra.android.network.model.PaymentOptions.PaymentOption;
import io.selvotra.android.utils.PurchaseHelper;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.utils.PaySiteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayStoreActivity extends BasePaymentActivity implements h {

    /**
     * Set in onCreate; querySkuDetails and onProductPicked2 both call through it, so neither may
     * run before onCreate.
     */
    private com.android.billingclient.api.b billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The builder chain receives this activity at both a(...) steps; the class implements h,
        // whose a(int, List<g>) below handles purchase results.
        billingClient = com.android.billingclient.api.b.a(this).a(this).a();
    }

    @Override
    protected void querySkuDetails() {
        final List<String> skuIds = new ArrayList<>();

        for (PaymentOption p : paymentOptions.getOptions()) {
            skuIds.add(p.getProduct().getId());
        }

        billingClient.a(new com.android.billingclient.api.d() {
            @Override
            public void a(int responseCode) {
                // Only code 0 goes on to the query. Any other code, like the no-argument a()
                // callback below, clears loading, shows PaySiteManager's generic error text and
                // closes the screen.
                if (responseCode == 0) {
                    com.android.billingclient.api.j.a builder = com.android.billingclient.api.j.c();
                    builder.a(skuIds).a("subs");

                    billingClient.a(builder.a(), new k() {
                        @Override
                        public void a(int responseCode, List<com.android.billingclient.api.i> skuDetailsList) {
                            List<SkuItem> skuItems = new ArrayList<>();
                            List<com.google.android.gms.analytics.a.a> analyticsItems = new ArrayList<>();

                            // A null list counts as no products: showProducts is still called,
                            // with an empty list.
                            if (skuDetailsList != null) {
                                logger.debug("onSkuDetailsResponse(): " + skuDetailsList.size());

                                for (com.android.billingclient.api.i detail: skuDetailsList) {
                                    SkuItem si = new SkuItem(detail);

                                    // Details whose period is missing or fails to parse are
                                    // dropped, as fillProductDetails returns false for them.
                                    if (fillProductDetails(si)) {
                                        // The value from b() is divided by 1,000,000 to get the
                                        // price, e.g. 59990000 becomes 59.99.
                                        double price = detail.b() / 1000000.0;
                                        com.google.android.gms.analytics.a.a item = Analytics.createItem(detail.a(), detail.d(), screenName, price, -1, -1);

                                        si.setAnalyticsItem(item);
                                        // All items share one analyticsItems list that keeps
                                        // growing in this loop, so once the loop ends each SkuItem
                                        // sees every item, including those added after it.
                                        si.setAnalyticsItems(analyticsItems);

                                        skuItems.add(si);
                                        analyticsItems.add(item);
                                    }
                                }
                            }

                            showProducts(skuItems);
                        }
                    });

                } else {
                    logger.error("Google Play error: " + responseCode);
                    setLoading(false);
                    Toast.makeText(GooglePlayStoreActivity.this, PaySiteManager.getInstance().getErrorText(null), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void a() {
                setLoading(false);
                Toast.makeText(GooglePlayStoreActivity.this, PaySiteManager.getInstance().getErrorText(null), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Returns true only when a period is present and parses. The monthly price divides the b()
     * value by the month count when that count exceeds 1, then by 1,000,000: 59990000 over a count
     * of 6 gives about 9.998. A count of 0 or 1 leaves the price undivided by months.
     */
    private boolean fillProductDetails(SkuItem si) {
        double price = si.getDetails().b();

        // The full price is formatted from the undivided value, before the monthly division below
        // changes price.
        si.setFormattedPrice(ViewUtils.formatPrice(si.getDetails().c(), String.valueOf(price / 1000000)));

        String periodString = si.getDetails().e();

        if (!TextUtils.isEmpty(periodString)) {
            try {
                org.a.a.s period = org.a.a.s.a(periodString);
                // c() counts twelve times and d() once, so c() = 1 and d() = 2 give 14 months.
                int months = period.d() + period.c() * 12;

                if (months > 1) {
                    price /= months;
                }

                price /= 1000000;

                String monthly = ViewUtils.formatPrice(si.getDetails().c(), String.valueOf(price));

                si.setMonths(months);
                si.setMonthlyPrice(price);
                si.setFormattedMonthlyPrice(monthly);
                si.setCurrency(si.getDetails().c());

                PaymentOption paymentOption = null;

                // Links the detail back to its PaymentOption by matching the product id to a();
                // the first match wins, and without one no discount is set.
                for (PaymentOption po : paymentOptions.getOptions()) {
                    if (po.getProduct().getId().equals(si.getDetails().a())) {
                        paymentOption = po;
                        break;
                    }
                }

                if (paymentOption != null && paymentOption.getProduct() != null) {
                    try {
                        String dStr = paymentOption.getProduct().getDiscount();
                        if (!TextUtils.isEmpty(dStr)) {
                            double d = Double.valueOf(dStr);

                            // Back-computes the pre-discount monthly price: a monthly price of 8
                            // with a discount of 20 gives 8 / 0.8 = 10. A discount of zero or
                            // less, or an unparsable one (caught below and only logged), leaves
                            // the discount fields unset while the item still returns true.
                            if (d > 0) {
                                // monthly price before the discount
                                double sub = price / (1 - (d / 100));

                                // The cast truncates, so 12.5 is shown as 12 percent while sub
                                // still uses 12.5.
                                si.setDiscountPercent((int) d);
                                si.setFormattedDiscountPrice(ViewUtils.formatPrice(si.getDetails().c(), String.valueOf(sub)));
                            }
                        }
                    } catch (Exception e) {
                        logger.error(e);
                    }
                }

                return true;

            } catch (Exception e) {
                logger.error(e, true);
            }

            return false;

        } else {
            logger.error(new Exception("Subscription period empty for product: " + si.getDetails().d()), true);
            return false;
        }
    }

    @Override
    public void a(int responseCode, List<g> purchases) {
        logger.debug("onPurchasesUpdated(): " + responseCode);

        SkuItem skuItem = PaySiteManager.getInstance().getPendingSku();

        if (skuItem != null) {
            PaySiteManager.getInstance().setPendingSku(null);

            // Only the first purchase is saved and tracked; code 1 is only logged, and any other
            // outcome is reported as an error.
            if (responseCode == 0 && purchases != null && purchases.size() > 0) {
                g purchase = purchases.get(0);

                setLoading(true);
                // Loading is switched on before the save; onPaymentCompleted is where it is
                // switched off.
                PurchaseHelper.getInstance().savePurchase(purchase, skuItem);

                // Revenue is the full listed price, not the monthly or discounted one.
                double price = skuItem.getDetails().b() / 1000000.0;

                com.google.android.gms.analytics.a.a item = Analytics.createItem(purchase.b(), skuItem.getDetails().d(), screenName, price, -1, 1);
                com.google.android.gms.analytics.a.b trans = Analytics.createTransaction("purchase", screenName, purchase.a(), price);

                Analytics.trackPurchase("purchase-completed", screenName, skuItem.getSource(), skuItem.getDetails().c(), item, trans);
                EventTracker2.getInstance().trackEvent("open", "purchase-completed", null);

                Map<String, Object> afParams = new HashMap<>();
                afParams.put("af_revenue", price);
                afParams.put("af_content_type", screenName);
                afParams.put("af_content_id", purchase.a());
                afParams.put("af_currency", skuItem.getDetails().c());

                Bundle fbParams = new Bundle();

                fbParams.putString("currency", skuItem.getDetails().c());
                fbParams.putDouble("value", price);

                Analytics.trackEcommerce("purchase", "ecommerce_purchase", afParams, fbParams);

            } else if (responseCode == 1) {
                logger.debug("user canceled");

            } else {
                logger.error(new IllegalStateException("purchase failed: [" + responseCode + "]"), true);
            }
        }
    }

    @Override
    protected void onProductPicked2(SkuItem si) {
        com.android.billingclient.api.i details = si.getDetails();

        logger.debug("onProductPicked(): " + details.a());

        // Stored before the flow starts so that a(int, List<g>) can find the item when the result
        // comes back.
        PaySiteManager.getInstance().setPendingSku(si);

        com.android.billingclient.api.e params = com.android.billingclient.api.e.h().a(details.a()).b("subs").a();
        int responseCode = billingClient.a(this, params);

        if (responseCode == 0) {
            com.google.android.gms.analytics.a.b trans = Analytics.createTransaction("add", screenName, null, -1.0);

            Analytics.trackPurchase("purchase-payment", screenName, si.getSource(), details.c(), si.getDiscountPercent(), trans);
            EventTracker2.getInstance().trackEvent("open", "purchase-payment", null);
        } else {
            Toast.makeText(GooglePlayStoreActivity.this, PaySiteManager.getInstance().getErrorText(null), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPaymentCompleted(String errorMessage) {
        // Loading is cleared whatever the outcome. With an error message, users who have the
        // "TYPE_GOOGLE_PAYMENT" payment type are sent to PaymentPendingActivity and this screen
        // stays open; others see a toast. With no message the screen closes.
        super.onPaymentCompleted(errorMessage);
        setLoading(false);

        if (!TextUtils.isEmpty(errorMessage)) {
            if (PurchaseHelper.getInstance().hasPaymentType("TYPE_GOOGLE_PAYMENT")) {
                startActivity(new Intent(this, PaymentPendingActivity.class));
            } else {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            logger.debug("payment completed");
            finish();
        }
    }
}
