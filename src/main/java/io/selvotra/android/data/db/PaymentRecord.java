package io.selvotra.android.data.db;

/**
 * A payment that the store has taken but the server has not confirmed yet: its type and when it
 * was made (epoch milliseconds).
 */
public class PaymentRecord {
    public String type;
    public long createdDate;

    public PaymentRecord(String type, long createdDate) {
        this.type = type;
        this.createdDate = createdDate;
    }
}
