/*
 * Keeps at most one pending consent item, stored as two preference strings: one for its key and
 * one for its value. Whether an item exists depends only on the key string. Both methods are
 * synchronized, so one call's two preference operations on this instance do not interleave with
 * another call's.
 */
package io.selvotra.android.utils;

import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.sync.model.SyncModel;

/** The one item that waits for the user's consent (the updated-terms doorslam), kept across restarts. */
public class PendingStore {
    private static final String KEY = "io.selvotra.android.utils.PendingStore.KEY_PENDING_KEY";
    private static final String VALUE = "io.selvotra.android.utils.PendingStore.KEY_PENDING_VALUE";
    private static PendingStore instance;

    public static synchronized PendingStore getInstance() {
        if (instance == null) {
            instance = new PendingStore();
        }
        return instance;
    }

    public synchronized SyncModel.PendingItem getPendingItem() {
        String key = PreferenceStore.getInstance().getString(KEY);
        // When the key is missing there is no item. When the key is present, the value is read as
        // stored and may be null.
        return key == null ? null : new SyncModel.PendingItem(key, PreferenceStore.getInstance().getString(VALUE));
    }

    /** Null clears the item. */
    public synchronized void setPendingItem(SyncModel.PendingItem item) {
        // Removes both strings, so no leftover value gets paired with a later key.
        if (item == null) {
            PreferenceStore.getInstance().removeValue(KEY);
            PreferenceStore.getInstance().removeValue(VALUE);
        } else {
            PreferenceStore.getInstance().putString(KEY, item.getKey());
            PreferenceStore.getInstance().putString(VALUE, item.getValue());
        }
    }
}
