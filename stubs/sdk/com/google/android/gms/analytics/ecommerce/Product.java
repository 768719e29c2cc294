// Stand-in for Google Analytics' ecommerce product (play-services-analytics-impl, which no
// registry here serves): the product data that an ecommerce hit would carry. No Analytics
// tracker runs here, so nothing is sent.
package com.google.android.gms.analytics.ecommerce;

public class Product {
    private String id;
    private String name;
    private String category;
    private double price;
    private int position;
    private int quantity;

    public Product setId(String id) {
        this.id = id;
        return this;
    }

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    public Product setCategory(String category) {
        this.category = category;
        return this;
    }

    public Product setPrice(double price) {
        this.price = price;
        return this;
    }

    public Product setPosition(int position) {
        this.position = position;
        return this;
    }

    public Product setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }
}
