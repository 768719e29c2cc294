package io.selvotra.android.base.data.model;

/**
 * A purchase the app sent to a store and is waiting on: when it was asked for (an ISO date-time)
 * and, for a Google Play purchase, its order, price, token and currency.
 */
public class PurchaseRecord {
    public String requestDate;
    public String orderId;
    public String price;
    public String token;
    public String currency;
}
