package io.selvotra.android.pay.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.UiUtils;
import io.selvotra.android.base.api.model.Products;
import io.selvotra.android.base.utils.PaymentManager;
import io.selvotra.android.pay.adapter.ProductsAdapter;
import io.selvotra.android.pay.adapter.ProductsAdapter.ProductItem;
import modules.app.features.pay.PayLayouts;
import modules.app.features.pay.PayViewIds;

/**
 * The older store screens: the catalog (PaymentManager's) and the category it is shown for
 * (EXTRA_CATEGORY), the product list that a screen prices and fills, and the picked product.
 * Without a catalog the screen closes.
 */
public abstract class BaseStoreActivity extends BasePaymentActivity {
    protected Products catalog;
    protected String category;
    private RecyclerView productList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PayLayouts.activity_store_products);
        productList = UiUtils.findActivityView(this, PayViewIds.productList);
        productList.setLayoutManager(new LinearLayoutManager(this));

        catalog = PaymentManager.getInstance().getCatalog();
        category = getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CATEGORY");
        if (catalog == null) {
            log.error("no catalog");
            finish();
        }
    }

    /** The products load once the screen, with its store client, is created. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (catalog != null) {
            setProgressVisible(true);
            loadProducts();
        }
    }

    protected abstract void loadProducts();

    protected abstract void onProductPicked(ProductItem product);

    protected void showProducts(List<ProductItem> products) {
        setProgressVisible(false);
        productList.setAdapter(new ProductsAdapter(this, products, new ProductsAdapter.Listener() {
            @Override
            public void onProductPicked(ProductItem product) {
                BaseStoreActivity.this.onProductPicked(product);
            }
        }));
    }

    protected void setProgressVisible(boolean visible) {
        if (visible) {
            showProgressDialog(null);
        } else {
            hideProgressDialog();
        }
    }
}
