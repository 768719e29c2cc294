// Stand-in for Google Play Billing 1.x (see BillingClient): a product's store listing. The
// stand-in's client lists none.
package com.android.billingclient.api;

public class SkuDetails {
    private String sku;
    private String title;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String subscriptionPeriod;
    private String freeTrialPeriod;

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }
}
