// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): the user's profile with its subscriptions and one-time purchases (dates as ISO-8601 text).
package com.adapty.models;

import java.util.List;
import java.util.Map;

/**
 * Only the profile id, subscriptions and one-time purchases are kept; the SDK's profile also has
 * the customer user id, access levels and custom attributes.
 */
public final class AdaptyProfile {
    private final String profileId;
    private final Map<String, Subscription> subscriptions;
    private final Map<String, List<NonSubscription>> nonSubscriptions;

    public AdaptyProfile(String profileId, Map<String, Subscription> subscriptions,
                         Map<String, List<NonSubscription>> nonSubscriptions) {
        this.profileId = profileId;
        this.subscriptions = subscriptions;
        this.nonSubscriptions = nonSubscriptions;
    }

    public String getProfileId() {
        return profileId;
    }

    public Map<String, Subscription> getSubscriptions() {
        return subscriptions;
    }

    public Map<String, List<NonSubscription>> getNonSubscriptions() {
        return nonSubscriptions;
    }

    @Override
    public String toString() {
        return "AdaptyProfile(" + profileId + ", subscriptions=" + subscriptions.keySet()
                + ", nonSubscriptions=" + nonSubscriptions.keySet() + ")";
    }

    /**
     * The SDK's subscription also has fields such as transaction ids, renewal and start dates, and
     * refund and sandbox flags, which this stub leaves out.
     */
    public static final class Subscription {
        private final String vendorProductId;
        private final String store;
        private final boolean active;
        private final boolean inGracePeriod;
        private final boolean willRenew;
        private final String activatedAt;
        private final String expiresAt;
        private final String unsubscribedAt;
        private final String activeIntroductoryOfferType;

        public Subscription(String vendorProductId, String store, boolean active, boolean inGracePeriod,
                            boolean willRenew, String activatedAt, String expiresAt, String unsubscribedAt,
                            String activeIntroductoryOfferType) {
            this.vendorProductId = vendorProductId;
            this.store = store;
            this.active = active;
            this.inGracePeriod = inGracePeriod;
            this.willRenew = willRenew;
            this.activatedAt = activatedAt;
            this.expiresAt = expiresAt;
            this.unsubscribedAt = unsubscribedAt;
            this.activeIntroductoryOfferType = activeIntroductoryOfferType;
        }

        public String getVendorProductId() {
            return vendorProductId;
        }

        public String getStore() {
            return store;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isInGracePeriod() {
            return inGracePeriod;
        }

        public boolean getWillRenew() {
            return willRenew;
        }

        public String getActivatedAt() {
            return activatedAt;
        }

        public String getExpiresAt() {
            return expiresAt;
        }

        public String getUnsubscribedAt() {
            return unsubscribedAt;
        }

        public String getActiveIntroductoryOfferType() {
            return activeIntroductoryOfferType;
        }
    }

    public static final class NonSubscription {
        private final String vendorProductId;
        private final String store;
        private final String purchasedAt;

        public NonSubscription(String vendorProductId, String store, String purchasedAt) {
            this.vendorProductId = vendorProductId;
            this.store = store;
            this.purchasedAt = purchasedAt;
        }

        public String getVendorProductId() {
            return vendorProductId;
        }

        public String getStore() {
            return store;
        }

        public String getPurchasedAt() {
            return purchasedAt;
        }
    }
}
