// Stand-in for Google Play Billing 1.x (see BillingClient): hears how the client's setup ended.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
