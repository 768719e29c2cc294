package io.selvotra.android.base.utils;

import com.google.gson.Gson;

import io.selvotra.android.base.data.model.PurchaseRecord;
import io.selvotra.android.business.data.PreferenceStore;

import org.joda.time.DateTime;

/**
 * The purchases waiting on a store, one for each payment type (such as "TYPE_GOOGLE_PAYMENT"),
 * kept in the preference store as JSON.
 */
public final class PurchaseStore {
    private static final String KEY_PREFIX = "io.selvotra.android.data.PS.KEY_PURCHASE_";

    private static PurchaseStore instance;

    private final Gson gson = new Gson();

    private PurchaseStore() {
    }

    public static synchronized PurchaseStore getInstance() {
        if (instance == null) {
            instance = new PurchaseStore();
        }
        return instance;
    }

    /** Whether a purchase of the type is still waiting. */
    public boolean hasPendingPayments(String type) {
        return get(type) != null;
    }

    public void remove(String type) {
        PreferenceStore.getInstance().removeValue(KEY_PREFIX + type);
    }

    /**
     * Keeps a Google Play purchase as waiting and sends it to the payment server, which takes it
     * off the list once it has recorded it.
     */
    public void addGooglePayment(String orderId, String price, String token, String currency) {
        PurchaseRecord record = new PurchaseRecord();
        record.requestDate = new DateTime().toString();
        record.orderId = orderId;
        record.price = price;
        record.token = token;
        record.currency = currency;
        PreferenceStore.getInstance().putString(KEY_PREFIX + "TYPE_GOOGLE_PAYMENT", gson.toJson(record));
        PaymentManager.getInstance().completeGooglePurchase(orderId, price, token, currency);
    }

    /** The record stored for the type, or null when none is. */
    public PurchaseRecord get(String type) {
        String json = PreferenceStore.getInstance().getString(KEY_PREFIX + type);
        return json != null ? gson.fromJson(json, PurchaseRecord.class) : null;
    }
}
