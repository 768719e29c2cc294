// Stand-in for Google Play Billing 1.x (see BillingClient): hears a purchase flow's result.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
