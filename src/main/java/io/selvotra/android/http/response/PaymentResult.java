package io.selvotra.android.http.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A payment that was started before (the store's payment uuid): the products it holds. */
public class PaymentResult {
    @SerializedName("items")
    private List<Item> items;

    public List<Item> getItems() {
        return items != null ? items : new ArrayList<Item>();
    }

    public static class Item {
        @SerializedName("product_name")
        private String productName;

        public String getProductName() {
            return productName;
        }
    }
}
