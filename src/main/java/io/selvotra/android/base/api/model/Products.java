/*
 * A Gson model of the products answer. Gson fills the fields by reflection using the
 * SerializedName keys; there are no setters. Only the top-level getter guards against a missing
 * key, and every nested getter returns null when its key is absent. Amounts, currencies and
 * percentages are kept as unparsed text.
 */
package io.selvotra.android.base.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The older store screens' product catalog: each product with its prices (and discount), its
 * subscription period, its Google Play product and its subscription periods in time.
 */
public class Products {
    /**
     * Stays null when the answer has no "products" key.
     */
    @SerializedName("products")
    private List<Product> products;

    /**
     * Returns a new empty list on each call when the key is missing, so anything added to that
     * list is lost; otherwise it returns the parsed list itself.
     */
    public List<Product> getProducts() {
        return products != null ? products : new ArrayList<Product>();
    }

    /**
     * Each getter returns the parsed value or null, so callers must check before use.
     */
    public static class Product {
        @SerializedName("name")
        private String name;
        @SerializedName("prices")
        private List<Price> prices;
        @SerializedName("subscriptions")
        private List<Subscription> subscriptions;
        @SerializedName("google_play_product")
        private GooglePlayProduct googlePlayProduct;
        @SerializedName("periods")
        private List<Period> periods;

        public String getName() {
            return name;
        }

        public List<Price> getPrices() {
            return prices;
        }

        public List<Subscription> getSubscriptions() {
            return subscriptions;
        }

        public GooglePlayProduct getGooglePlayProduct() {
            return googlePlayProduct;
        }

        public List<Period> getPeriods() {
            return periods;
        }
    }

    /**
     * id, amount and currency are kept as text exactly as Gson read them; no arithmetic is done
     * here.
     */
    public static class Price {
        @SerializedName("id")
        private String id;
        @SerializedName("amount")
        private String amount;
        @SerializedName("currency")
        private String currency;
        /**
         * Null when the price carries no "discount" object.
         */
        @SerializedName("discount")
        private Discount discount;

        public String getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public Discount getDiscount() {
            return discount;
        }
    }

    /**
     * Both the discounted price and its percentage are text; nothing checks that they agree.
     */
    public static class Discount {
        @SerializedName("price")
        private String price;
        @SerializedName("percentage")
        private String percentage;

        public String getPrice() {
            return price;
        }

        public String getPercentage() {
            return percentage;
        }
    }

    /** A subscription's billing period, an ISO-8601 period such as "P6M". */
    public static class Subscription {
        @SerializedName("period")
        private String period;

        public String getPeriod() {
            return period;
        }
    }

    /**
     * sku names the Google Play product; discount_percentage is text like the other percentages.
     */
    public static class GooglePlayProduct {
        @SerializedName("sku")
        private String sku;
        @SerializedName("discount_percentage")
        private String discountPercentage;

        public String getSku() {
            return sku;
        }

        public String getDiscountPercentage() {
            return discountPercentage;
        }
    }

    /** One period of a subscription: its length (ISO-8601) and its start and end dates. */
    public static class Period {
        /**
         * start and end are kept as unparsed strings, with no check that the end follows the
         * start.
         */
        @SerializedName("duration")
        private String duration;
        @SerializedName("start")
        private String start;
        @SerializedName("end")
        private String end;

        public String getDuration() {
            return duration;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}
