package io.selvotra.android.base.utils;

import io.selvotra.android.business.data.SyncManager;

/**
 * The active course's cards as the learning screens load them.
 */
public final class WordListStore {
    private static WordListStore instance;

    private WordListStore() {
    }

    public static synchronized WordListStore getInstance() {
        if (instance == null) {
            instance = new WordListStore();
        }
        return instance;
    }

    /** Drops the loaded cards, so that the next learning session starts from a fresh course sync. */
    public void reset() {
        SyncManager.getInstance().forceSync(true);
    }
}
