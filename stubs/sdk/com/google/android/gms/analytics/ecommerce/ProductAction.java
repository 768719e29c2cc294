// Stand-in for Google Analytics' ecommerce product action (see Product): what was done with the
// products of a hit (added, purchased). Nothing is sent.
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {
    private final String action;
    private String productActionList;
    private String transactionId;
    private double transactionRevenue;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setProductActionList(String productActionList) {
        this.productActionList = productActionList;
        return this;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public ProductAction setTransactionRevenue(double transactionRevenue) {
        this.transactionRevenue = transactionRevenue;
        return this;
    }
}
