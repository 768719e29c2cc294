/*
 * Keeps the device's advanced-mode setting as a boolean in the preference store, through one
 * lazily created shared instance.
 */
package io.selvotra.android.base.utils;

import io.selvotra.android.business.data.PreferenceStore;

/**
 * Settings of the user's device, kept in the preference store.
 */
public final class AppSettings {
    /**
     * Changing this key leaves flags already written under the old key unread.
     */
    private static final String KEY_ADVANCED_MODE = "io.selvotra.android.data.PS.KEY_ADVANCED_MODE";

    private static AppSettings instance;

    private AppSettings() {
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Writes straight through to PreferenceStore; this class caches nothing.
     */
    public void setAdvancedMode(boolean advanced) {
        PreferenceStore.getInstance().putBoolean(KEY_ADVANCED_MODE, advanced);
    }
}
