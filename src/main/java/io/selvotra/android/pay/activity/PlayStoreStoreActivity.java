/*
 * Hosts the store catalog for a payment. On creation it reuses a tagged catalog fragment or adds a
 * new one without a container, hands it the payment data and a listener, then starts loading
 * products. Purchases notify the fragment before the base purchase flow runs.
 */
package io.selvotra.android.pay.activity;

import android.os.Bundle;

import qb.StoreCatalogFragment;

public class PlayStoreStoreActivity extends BasePaymentActivity<StoreCatalogFragment.CatalogProduct> {

    private StoreCatalogFragment storeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without payment data nothing is set up, so storeFragment stays null.
        if (paymentData == null) {
            return;
        }

        // Looking the fragment up by tag first reuses one the manager restored after recreation,
        // so a second instance isn't added.
        storeFragment = (StoreCatalogFragment) getSupportFragmentManager().findFragmentByTag("io.selvotra.android.pay.activity.StoreCatalogActivity.TAG_FRAGMENT");

        if (storeFragment == null) {
            storeFragment = new StoreCatalogFragment();
            getSupportFragmentManager().beginTransaction().add(storeFragment, "io.selvotra.android.pay.activity.StoreCatalogActivity.TAG_FRAGMENT").j();
        }

        storeFragment.setPaymentData(paymentData);
        storeFragment.setListener(new PlayStoreCatalogListener(this));
        storeFragment.loadProducts();
    }

    @Override
    protected void startPurchase(StoreCatalogFragment.CatalogProduct product) {
        storeFragment.onPurchaseStarted(product);
        super.startPurchase(product);
    }
}
