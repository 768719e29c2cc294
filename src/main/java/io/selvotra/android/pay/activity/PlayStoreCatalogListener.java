/*
 * Relays catalog fragment callbacks to the owning store activity. Product-list and single-product
 * events are posted through the shared executor before they reach the activity, while close
 * finishes the activity directly.
 */
package io.selvotra.android.pay.activity;

import java.util.List;

import qb.StoreCatalogFragment;

import z9.AppExecutors;

class PlayStoreCatalogListener implements StoreCatalogFragment.CatalogListener {
    final PlayStoreStoreActivity activity;

    PlayStoreCatalogListener(PlayStoreStoreActivity activity) {
        this.activity = activity;
    }

    private void showProducts(List products) {
        activity.onProductsLoaded(products);
    }

    private void showProduct(StoreCatalogFragment.CatalogProduct product) {
        activity.onProductClicked(product);
    }

    @Override
    public void onProduct(final StoreCatalogFragment.CatalogProduct product) {
        // The activity handler runs later, when the executor runs the posted task, not inside this
        // callback.
        AppExecutors.getInstance().post(() -> showProduct(product));
    }

    @Override
    public void onProducts(final List<StoreCatalogFragment.CatalogProduct> products) {
        AppExecutors.getInstance().post(() -> showProducts(products));
    }

    @Override
    public void close() {
        activity.finish();
    }
}
