// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): how a purchase that reached the store ended.
package com.adapty.models;

public abstract class AdaptyPurchaseResult {
    private AdaptyPurchaseResult() {
    }

    public static final class Pending extends AdaptyPurchaseResult {
    }

    public static final class Success extends AdaptyPurchaseResult {
        private final AdaptyProfile profile;

        public Success(AdaptyProfile profile) {
            this.profile = profile;
        }

        public AdaptyProfile getProfile() {
            return profile;
        }
    }
}
