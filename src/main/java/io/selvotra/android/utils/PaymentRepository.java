package io.selvotra.android.utils;

import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.data.db.PaymentRecord;

/**
 * Pending payments of the older store screens, one a payment type, kept in the PreferenceStore
 * until the server confirms them.
 */
public class PaymentRepository {
    private static final String KEY_PREFIX = "io.selvotra.android.utils.PaymentRepository.KEY_PAYMENT_";

    private static PaymentRepository instance;

    public static synchronized PaymentRepository getInstance() {
        if (instance == null) {
            instance = new PaymentRepository();
        }
        return instance;
    }

    public PaymentRecord getRecord(String type) {
        long created = PreferenceStore.getInstance().getLong(KEY_PREFIX + type, -1L);
        return created < 0 ? null : new PaymentRecord(type, created);
    }
}
