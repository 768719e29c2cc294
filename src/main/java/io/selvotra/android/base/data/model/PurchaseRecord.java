package io.selvotra.android.base.data.model;

/**
 * A purchase the app sent to a store and is waiting on: when it was asked for (an ISO date-time).
 */
public class PurchaseRecord {
    public String requestDate;
}
