// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): a product of a flow, with its price and, for subscriptions, its period and intro phases.
package com.adapty.models;

import java.math.BigDecimal;
import java.util.List;

public final class AdaptyPaywallProduct {
    private final String vendorProductId;
    private final String localizedTitle;
    private final Price price;
    private final SubscriptionDetails subscriptionDetails;

    public AdaptyPaywallProduct(String vendorProductId, String localizedTitle, Price price,
                                SubscriptionDetails subscriptionDetails) {
        this.vendorProductId = vendorProductId;
        this.localizedTitle = localizedTitle;
        this.price = price;
        this.subscriptionDetails = subscriptionDetails;
    }

    public String getVendorProductId() {
        return vendorProductId;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public Price getPrice() {
        return price;
    }

    /** Null for a product that is not a subscription. */
    public SubscriptionDetails getSubscriptionDetails() {
        return subscriptionDetails;
    }

    @Override
    public String toString() {
        return "AdaptyPaywallProduct(" + vendorProductId + ")";
    }

    /**
     * Amount, currency code and formatted text only; the SDK's price also carries the currency
     * symbol.
     */
    public static final class Price {
        private final BigDecimal amount;
        private final String currencyCode;
        private final String localizedString;

        public Price(BigDecimal amount, String currencyCode, String localizedString) {
            this.amount = amount;
            this.currencyCode = currencyCode;
            this.localizedString = localizedString;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getLocalizedString() {
            return localizedString;
        }
    }

    public static final class SubscriptionDetails {
        private final AdaptyProductSubscriptionPeriod subscriptionPeriod;
        private final List<AdaptyProductDiscountPhase> introductoryOfferPhases;

        public SubscriptionDetails(AdaptyProductSubscriptionPeriod subscriptionPeriod,
                                   List<AdaptyProductDiscountPhase> introductoryOfferPhases) {
            this.subscriptionPeriod = subscriptionPeriod;
            this.introductoryOfferPhases = introductoryOfferPhases;
        }

        public AdaptyProductSubscriptionPeriod getSubscriptionPeriod() {
            return subscriptionPeriod;
        }

        public List<AdaptyProductDiscountPhase> getIntroductoryOfferPhases() {
            return introductoryOfferPhases;
        }
    }
}
