package io.selvotra.android.base.utils;

import com.google.gson.Gson;

import io.selvotra.android.base.data.model.PurchaseRecord;
import io.selvotra.android.business.data.PreferenceStore;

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

    /** The record stored for the type, or null when none is. */
    public PurchaseRecord get(String type) {
        String json = PreferenceStore.getInstance().getString(KEY_PREFIX + type);
        return json != null ? gson.fromJson(json, PurchaseRecord.class) : null;
    }
}
