// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): replacement of a running subscription by a new purchase.
package com.adapty.models;

public final class AdaptySubscriptionUpdateParameters {
    public enum ReplacementMode {
        CHARGE_FULL_PRICE
    }

    private final String oldSubVendorProductId;
    private final ReplacementMode replacementMode;

    public AdaptySubscriptionUpdateParameters(String oldSubVendorProductId, ReplacementMode replacementMode) {
        this.oldSubVendorProductId = oldSubVendorProductId;
        this.replacementMode = replacementMode;
    }

    @Override
    public String toString() {
        return "AdaptySubscriptionUpdateParameters(" + oldSubVendorProductId + ", " + replacementMode + ")";
    }
}
