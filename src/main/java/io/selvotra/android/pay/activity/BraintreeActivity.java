/*
 * A payment screen that turns the available products into display items and lets the user pick
 * one. It then fetches a client token for that product, opens the Braintree Drop-in UI, and passes
 * the returned nonce and device data to PaymentManager.payWithNonce. The chosen product is kept in
 * the PaymentManager singleton between the pick and the Drop-in result. The cancel listener is
 * cleared while the token is requested and later set to cancel the pending payment request. The
 * nested SubscriptionProduct parses a product's first price and first subscription entry into
 * display fields, and computeDiscounts gives the yearly plan a discount relative to the monthly
 * one.
 */
package io.selvotra.android.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;

import j9.ProductDetails;
import j9.PurchaseError;
import j9.SubscriptionInfo;

import java.util.ArrayList;
import java.util.List;

import k9.StringIds;

import n9.PreferenceStore;

import ob.ProductAdapter;

import org.joda.time.Period;

import s9.Logger;

import t9.ProgressHelper;

import z9.FeatureFlags;
import z9.PaymentManager;

import zd.PaymentRequest;

public class BraintreeActivity extends BasePaymentActivity<BraintreeActivity.SubscriptionProduct> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before building any items when the base class has no product list.
        if (productList == null) {
            return;
        }

        // Both purchase-started keys are cleared each time this screen is created with a product
        // list.
        PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_PURCHASE_STARTED_USER_ID", null);
        PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_PURCHASE_STARTED_SKU", null);

        List<SubscriptionProduct> list = new ArrayList<>();

        for (ProductDetails p : productList.getProducts()) {
            SubscriptionProduct sp = new SubscriptionProduct(p);
            // The product field is set only when parsing succeeded (a lifetime product, or one
            // with a parsable period), so items whose parsing failed are left out.
            if (sp.getProduct() != null) {
                list.add(sp);
            }
        }

        // Runs before setProducts, so the yearly item already carries its discount when it is
        // shown.
        this.computeDiscounts(list);
        hideProgress();
        this.setProducts(list);
    }

    @Override
    protected void onProductPicked(SubscriptionProduct product) {
        String sku = product.getProduct().getSku();

        logger.log("onProductPicked(): " + sku);

        // Stored here and read back in onActivityResult, because the Drop-in round trip carries no
        // product.
        PaymentManager.getInstance().setSelectedProduct(product.getProduct());
        // The cancel listener stays cleared while the token request is in flight. It is replaced
        // once a payment request exists.
        this.setCancelListener(null);
        PaymentManager.getInstance().requestClientToken(product.getProduct());
        super.onProductPicked(product);
    }

    @Override
    public void onClientTokenReceived(ProductDetails product, String clientToken, String error) {
        super.onClientTokenReceived(product, clientToken, error);

        hideProgress();

        // A null or empty token shows the error text. Otherwise the Drop-in screen is launched
        // with request code 10, which onActivityResult matches.
        if (TextUtils.isEmpty(clientToken)) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        } else {
            DropInRequest dropInRequest = new DropInRequest()
                    .a(clientToken)
                    .c()
                    .e()
                    .f()
                    .b(true);
            startActivityForResult(dropInRequest.t(this), 10);
        }
    }

    @Override
    public void onPurchaseFinished(PurchaseError error, ProductDetails product, String errorMsg) {
        super.onPurchaseFinished(error, product, errorMsg);

        hideProgress();

        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            // A finish with an empty error message counts as a purchase of the returned product.
            onProductPurchased(new SubscriptionProduct(product));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            logger.log("braintree payment result received");

            // The payment starts only when both the nonce string and the selected product are
            // present, and the method then returns. So the error toast below shows only when
            // either one is missing.
            if (resultCode == Activity.RESULT_OK) {
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                logger.log("result OK: " + result);

                PaymentMethodNonce nonce = result.c();
                String deviceData = result.b();
                if (nonce != null) {
                    String nonceStr = nonce.e();
                    ProductDetails productDetails = PaymentManager.getInstance().getSelectedProduct();
                    if (nonceStr != null && productDetails != null) {
                        logger.log("nonce: " + nonceStr);

                        final PaymentRequest request = PaymentManager.getInstance().payWithNonce(productDetails, nonceStr, deviceData);

                        // From now on, cancelling the progress cancels the outstanding payment
                        // request.
                        setCancelListener(new ProgressHelper.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                request.cancel();
                            }
                        });

                        return;
                    }
                }

                Toast.makeText(context, getString(StringIds.paymentError), Toast.LENGTH_SHORT).show();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                logger.log("result CANCELED");
            } else {
                // For any other result code, the error extra is logged when present and a generic
                // error toast is shown.
                Exception ex = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                if (ex != null) {
                    logger.error(ex, true);
                }
                Toast.makeText(context, getString(StringIds.paymentError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * If several items have the same period, the last 1-month and the last 12-month items win.
     * Lifetime items report Integer.MAX_VALUE months, so they never match. Only the yearly item
     * gets a discount; the others keep 0. Example: intro values of 10.0 monthly and 6.0 yearly
     * give (10 - 6) / 10 = 0.4.
     */
    private void computeDiscounts(List<SubscriptionProduct> productList) {
        SubscriptionProduct monthly = null;
        SubscriptionProduct yearly = null;

        for (SubscriptionProduct sp : productList) {
            if (sp.getPeriodMonths() == 1) {
                monthly = sp;
            } else if (sp.getPeriodMonths() == 12) {
                yearly = sp;
            }
        }

        if (monthly != null && yearly != null) {
            yearly.discount = (float) ((monthly.getIntroPriceValue() - yearly.getIntroPriceValue()) / (monthly.getIntroPriceValue()));
        }
    }

    public static class SubscriptionProduct implements ProductAdapter.Product {
        private Logger logger = new Logger(SubscriptionProduct.class.getSimpleName());

        /**
         * Stays null when period parsing failed. getName and isSameProduct check for that case.
         */
        private ProductDetails product;
        private boolean lifetime;
        private int periodMonths;
        private String price;
        private String currency;
        private String priceWithTax;
        private boolean freeTrial;
        private float discount;
        private String introPrice;
        private boolean introEligible;
        private double priceValue;
        /**
         * Stays 0 for lifetime products and when parsing fails before it is set.
         */
        private double introPriceValue;

        public SubscriptionProduct(ProductDetails product) {
            // Only index 0 of the prices and subscriptions lists is read. An empty list or an
            // unparsable amount throws here, outside any try.
            String priceStr = product.getPrices().get(0).getAmount();
            this.currency = product.getPrices().get(0).getCurrency();
            this.priceValue = Double.parseDouble(priceStr);
            this.price = FeatureFlags.formatPrice(this.currency, priceStr);
            SubscriptionInfo subscriptionInfo = product.getSubscriptions().get(0);

            // A null Boolean counts as not lifetime.
            this.lifetime = subscriptionInfo.getLifetime() != null && subscriptionInfo.getLifetime();

            if (this.lifetime) {
                this.computePriceWithTax(product, this.priceValue);
                this.product = product;
            } else {
                String periodStr = subscriptionInfo.getPeriod();

                if (!TextUtils.isEmpty(periodStr)) {
                    // Any exception from the period or intro-price steps is logged and leaves
                    // product null, so onCreate drops the item. The tax step catches its own
                    // exceptions and is reached only after product is set.
                    try {
                        Period period = Period.parse(periodStr);
                        this.periodMonths = period.H();
                        this.periodMonths += period.K() * 12;
                        this.introPrice = FeatureFlags.formatPrice(this.currency, product.getPrices().get(0).getIntroPrice().getAmount());
                        this.introPriceValue = Double.parseDouble(product.getPrices().get(0).getIntroPrice().getAmount());
                        this.product = product;

                        this.computePriceWithTax(product, this.priceValue);
                    } catch (Exception ex) {
                        this.logger.error(ex, true);
                    }
                } else {
                    this.logger.error(new Exception("Subscription period empty for product: " + product.getSku()), true);
                }
            }

            if (product.getOffer() != null) {
                // Both flags stay false when the offer or its Boolean fields are null.
                this.freeTrial = product.getOffer().getFreeTrial() != null && product.getOffer().getFreeTrial();
                this.introEligible = product.getOffer().getIntroEligible() != null && product.getOffer().getIntroEligible();
            }
        }

        /**
         * Grosses the price up by the offer's percent string. Example: a price of 90 with "10"
         * gives 90 / (1 - 0.1) = 100, which is then formatted. priceWithTax stays null when the
         * string is empty, zero or negative. A missing offer or a parse failure is only logged as
         * a warning.
         */
        private void computePriceWithTax(ProductDetails product, double price) {
            try {
                String taxRateStr = product.getOffer().getDiscountPercent();
                if (!TextUtils.isEmpty(taxRateStr)) {
                    double taxRateVal = Double.parseDouble(taxRateStr);
                    if (taxRateVal > 0) {
                        this.priceWithTax = FeatureFlags.formatPrice(this.currency, String.valueOf(price / (1 - taxRateVal / 100)));
                    }
                }
            } catch (Exception ex) {
                this.logger.warn(ex);
            }
        }

        @Override
        public String getName() {
            return this.product != null ? this.product.getSku() : null;
        }

        @Override
        public String getPrice() {
            return this.price;
        }

        @Override
        public int getPeriodMonths() {
            // Lifetime products report Integer.MAX_VALUE, so they compare greater than any real
            // period.
            return lifetime ? Integer.MAX_VALUE : this.periodMonths;
        }

        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public boolean isSameProduct(ProductAdapter.Product product) {
            // Products match by sku. The result is false when either side is not a
            // SubscriptionProduct or has no parsed product.
            return (product instanceof SubscriptionProduct) && this.product != null && ((SubscriptionProduct) product).product != null && this.product.getSku().equals(((SubscriptionProduct) product).product.getSku());
        }

        @Override
        public String getCurrency() {
            return currency;
        }

        @Override
        public double getPriceAmount() {
            return 0;
        }

        @Override
        public int getDurationHours() {
            // Returns 0 when the duration string is empty or when the conversion inside the try
            // throws.
            int productHours = 0;
            String periodStr = this.product.getDuration();
            if (!TextUtils.isEmpty(periodStr)) {
                Period period = new Period(this.product.getDuration());

                try {
                    productHours = period.N().F();
                } catch (Exception ex) {
                    this.logger.error(ex, true);
                }
            }

            return productHours;
        }

        @Override
        public boolean isLifetime() {
            return this.lifetime;
        }

        @Override
        public float getDiscount() {
            return this.discount;
        }

        @Override
        public String getPriceWithTax() {
            return priceWithTax;
        }

        @Override
        public boolean hasFreeTrial() {
            return this.freeTrial;
        }

        @Override
        public boolean isIntroEligible() {
            return this.introEligible;
        }

        @Override
        public String getIntroPrice() {
            return this.introPrice;
        }

        public double getIntroPriceValue() {
            return this.introPriceValue;
        }

        public ProductDetails getProduct() {
            return this.product;
        }
    }
}
