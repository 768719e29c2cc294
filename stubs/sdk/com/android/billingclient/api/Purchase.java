// Stand-in for Google Play Billing 1.x (see BillingClient): a completed purchase. The stand-in's
// client completes none.
package com.android.billingclient.api;

public class Purchase {
    private String sku;
    private String orderId;
    private String purchaseToken;

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
