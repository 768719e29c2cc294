package io.selvotra.android.sync.model;

/** What the older screens hand to the sync: an item that waits for the user's consent. */
public class SyncModel {

    /** A setting (key and value) to send once the user agrees, such as accepted terms. */
    public static class PendingItem {
        private final String key;
        private final String value;

        public PendingItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
