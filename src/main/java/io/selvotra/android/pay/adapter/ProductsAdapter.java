/*
 * Shows a list of products as rows, each with the product's name, a price line and, when the
 * product has a discount, a second line with that discount. Each row's text comes from a
 * ProductItem, which wraps either a catalog product or a Google Play SkuDetails. The caller fills
 * in the item's price fields through its setters before the rows are bound. The adapter keeps the
 * list it is given rather than a copy, so later changes the caller makes to that list appear the
 * next time rows are bound. Tapping a row hands its item to the Listener.
 */
package io.selvotra.android.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.base.api.model.Products;

/**
 * The older store screens' product list: a row a product with its name, its price for a month of
 * the billing period and, with a discount, the price before it. A tap picks the product.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.RowHolder> {

    /**
     * Receives the item of the row that was tapped.
     */
    public interface Listener {
        void onProductPicked(ProductItem product);
    }

    /** A product of the catalog (paid through the payment server) or of Google Play. */
    public static class ProductItem {
        /**
         * Exactly one of these two fields is set, depending on which constructor was used.
         */
        private final Products.Product product;
        private final SkuDetails skuDetails;
        /**
         * These display fields keep Java's defaults until a setter runs: billingPeriod and
         * discountPercentage start at 0, so the discount line stays hidden unless a positive
         * percentage is set.
         */
        private String totalPrice;
        private int billingPeriod;
        private double price;
        private String priceText;
        private String currency;
        private int discountPercentage;
        private String nonDiscountedPrice;
        private com.google.android.gms.analytics.ecommerce.Product analyticsProduct;
        private List<com.google.android.gms.analytics.ecommerce.Product> analyticsProducts;

        public ProductItem(Products.Product product) {
            this.product = product;
            this.skuDetails = null;
        }

        public ProductItem(SkuDetails skuDetails) {
            this.product = null;
            this.skuDetails = skuDetails;
        }

        public Products.Product getProduct() {
            return product;
        }

        public SkuDetails getSkuDetails() {
            return skuDetails;
        }

        String getName() {
            // Uses the catalog product's name when there is one; otherwise it uses the Play
            // listing's title.
            return product != null ? product.getName() : skuDetails.getTitle();
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setBillingPeriod(int billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDiscountPercentage(int discountPercentage) {
            this.discountPercentage = discountPercentage;
        }

        public void setNonDiscountedPrice(String nonDiscountedPrice) {
            this.nonDiscountedPrice = nonDiscountedPrice;
        }

        public com.google.android.gms.analytics.ecommerce.Product getAnalyticsProduct() {
            return analyticsProduct;
        }

        public void setAnalyticsProduct(com.google.android.gms.analytics.ecommerce.Product analyticsProduct) {
            this.analyticsProduct = analyticsProduct;
        }

        public void setAnalyticsProducts(List<com.google.android.gms.analytics.ecommerce.Product> analyticsProducts) {
            this.analyticsProducts = analyticsProducts;
        }
    }

    /**
     * Finds the title, price and discount views once for each inflated row, so that binding can
     * reuse them.
     */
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

    public ProductsAdapter(Context context, List<ProductItem> products, Listener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent so the row gets its layout params, but does not attach the row,
        // because RecyclerView adds it itself.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.store_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final ProductItem item = products.get(position);
        holder.title.setText(item.getName());
        // The values are passed by position: priceText, then billingPeriod, then totalPrice. Their
        // order must match the placeholders in the store_product_price string.
        holder.price.setText(context.getString(R.string.store_product_price, item.priceText, item.billingPeriod, item.totalPrice));
        // The discount line is hidden unless the percentage is above zero. Setting GONE in the
        // else branch matters: a recycled row could otherwise still show the discount of the
        // product it showed before.
        if (item.discountPercentage > 0) {
            holder.discount.setVisibility(View.VISIBLE);
            holder.discount.setText(context.getString(R.string.store_product_discount, item.discountPercentage, item.nonDiscountedPrice));
        } else {
            holder.discount.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and captures this position's item. A recycled row
        // therefore reports the product it currently shows, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProductPicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
