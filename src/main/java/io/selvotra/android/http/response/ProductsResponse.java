package io.selvotra.android.http.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The older store's catalog for a category: its products (each with the courses it opens, its
 * price plans and its Rakuten product), the trial it offers and the payment that the store resumes.
 */
public class ProductsResponse {
    @SerializedName("products")
    private List<Product> products;
    @SerializedName("trial")
    private Trial trial;
    @SerializedName("payment")
    private PaymentResult payment;

    public List<Product> getProducts() {
        return products != null ? products : new ArrayList<Product>();
    }

    public Trial getTrial() {
        return trial;
    }

    public PaymentResult getPayment() {
        return payment;
    }

    public static class Product {
        @SerializedName("name")
        private String name;
        @SerializedName("courses")
        private List<Course> courses;
        @SerializedName("plans")
        private List<Plan> plans;
        @SerializedName("rakuten_product")
        private RakutenProduct rakutenProduct;

        public String getName() {
            return name;
        }

        public List<Course> getCourses() {
            return courses != null ? courses : new ArrayList<Course>();
        }

        public List<Plan> getPlans() {
            return plans;
        }

        public RakutenProduct getRakutenProduct() {
            return rakutenProduct;
        }
    }

    public static class Course {
        @SerializedName("source_language")
        private String sourceLanguage;

        public String getSourceLanguage() {
            return sourceLanguage;
        }
    }

    public static class Plan {
        @SerializedName("id")
        private String id;
        @SerializedName("price")
        private String price;
        @SerializedName("currency")
        private String currency;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }
    }

    /** The trial's length, an ISO-8601 period such as "PT72H". */
    public static class Trial {
        @SerializedName("duration")
        private String duration;

        public String getDuration() {
            return duration;
        }
    }

    /** The product as the Rakuten payment page knows it. */
    public static class RakutenProduct {
        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }
    }
}
