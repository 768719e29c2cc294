/*
 * Shows a list of ProductItem rows. Each row has the product's name and the price of its first
 * plan, formatted by SubscriptionRepository. The selected row is tracked by product name in
 * selectedProduct; setSelectedProduct changes it and rebinds all rows. A tap only reports the item
 * to Listener, so the caller decides whether to call setSelectedProduct.
 */
package io.selvotra.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import billing.SubscriptionRepository;
import io.selvotra.android.R;
import io.selvotra.android.http.response.ProductsResponse;

/**
 * The older products list: a row a product with its name and its first plan's price, the picked
 * one shaded as selected (store_product_item, the row of version B's store). A tap picks the
 * product.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.RowHolder> {

    public interface Listener {
        void onCoursePicked(ProductItem product);
    }

    /** A product of the catalog with its Google Analytics product. */
    public static class ProductItem {
        /**
         * The catalog entry. The row reads its name and its plans.
         */
        private final ProductsResponse.Product product;
        /**
         * Kept only for the caller to read through getAnalyticsProduct. The adapter never reads
         * it.
         */
        private final com.google.android.gms.analytics.ecommerce.Product analyticsProduct;

        public ProductItem(ProductsResponse.Product product, com.google.android.gms.analytics.ecommerce.Product analyticsProduct) {
            this.product = product;
            this.analyticsProduct = analyticsProduct;
        }

        public ProductsResponse.Product getProduct() {
            return product;
        }

        public com.google.android.gms.analytics.ecommerce.Product getAnalyticsProduct() {
            return analyticsProduct;
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final TextView discount;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            discount = itemView.findViewById(R.id.discount);
        }
    }

    private final Context context;
    private final List<ProductItem> products;
    private final Listener listener;
    /**
     * Compared against each product's name, so two products with the same name would both show as
     * selected.
     */
    private String selectedProduct;

    public ProductsAdapter(Context context, List<ProductItem> products, Listener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    /** The product (by name) shown as selected; null for none. */
    public void setSelectedProduct(String selectedProduct) {
        this.selectedProduct = selectedProduct;
        // Every row is rebound, so the row that was selected before loses its shading too.
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.store_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final ProductItem item = products.get(position);
        // Each product must have at least one plan. Only the first one's currency and price are
        // shown.
        ProductsResponse.Plan plan = item.getProduct().getPlans().get(0);
        holder.title.setText(item.getProduct().getName());
        holder.price.setText(SubscriptionRepository.Companion.formatPrice(plan.getCurrency(), plan.getPrice()));
        // The discount view is always hidden in this list.
        holder.discount.setVisibility(View.GONE);
        // Calls equals on the product's name, so a null selectedProduct selects no row. The
        // product's name must not be null.
        boolean selected = item.getProduct().getName().equals(selectedProduct);
        // Unselected rows are set transparent explicitly, because a recycled holder may still
        // carry the selected colour.
        holder.itemView.setBackgroundColor(selected ? context.getResources().getColor(R.color.light_disabled) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole item, analytics product included. The selection is not changed
                // here.
                listener.onCoursePicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
