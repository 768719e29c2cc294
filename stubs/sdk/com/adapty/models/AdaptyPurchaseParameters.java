// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): options of a purchase.
package com.adapty.models;

public final class AdaptyPurchaseParameters {
    private final AdaptySubscriptionUpdateParameters subscriptionUpdateParams;

    private AdaptyPurchaseParameters(AdaptySubscriptionUpdateParameters subscriptionUpdateParams) {
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static final class Builder {
        private AdaptySubscriptionUpdateParameters subscriptionUpdateParams;

        public Builder withSubscriptionUpdateParams(AdaptySubscriptionUpdateParameters params) {
            subscriptionUpdateParams = params;
            return this;
        }

        public AdaptyPurchaseParameters build() {
            return new AdaptyPurchaseParameters(subscriptionUpdateParams);
        }
    }
}
