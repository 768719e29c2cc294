/*
 * Wraps two SharedPreferences stores behind one key-value API. Each key goes to the secure store
 * when it is in a fixed list, and to the default store otherwise. init must run before
 * getInstance, which returns null until then. Every read and write routes through getPrefs. The
 * typed accessors are synchronized on the instance, so compound steps such as nextClientSn and
 * getOrCreateUnauthenticatedUuid cannot interleave across threads. Helpers build per-item flags by
 * appending a tag or a number to a prefix key.
 */
package io.selvotra.android.business.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.logging2.ErrorReporter;

public class PreferenceStore {

    private static ErrorReporter log = new ErrorReporter("PS");

    private static PreferenceStore instance;

    private final SharedPreferences defaultPrefs;
    private final SharedPreferences securePrefs;

    private PreferenceStore(SharedPreferences defaultPrefs, SharedPreferences securePrefs) {
        this.defaultPrefs = defaultPrefs;
        this.securePrefs = securePrefs;

        // Only these six exact keys go to the secure store. Prefixed keys built below, such as the
        // doorslam and onboarding flags, never match and land in the default store.
        secureKeys = Arrays.asList(
                KEY_CLIENT_ID,
                KEY_CLIENT_SN,
                KEY_FCM_TOKEN,
                KEY_LAST_APP_VERSION,
                KEY_UNAUTHENTICATED_USER_UUID,
                KEY_FIRST_START);
    }

    /**
     * Returns null until init has been called; each init call replaces the earlier instance.
     */
    public static PreferenceStore getInstance() {
        return instance;
    }

    /**
     * Fixed in the constructor; membership is matched on the whole key string.
     */
    private final List<String> secureKeys;
    /**
     * Every accessor routes through here, so a key is always read from the same store it was
     * written to.
     */
    private SharedPreferences getPrefs(String key) {
        if (secureKeys.contains(key)) {
            return securePrefs;
        }
        return defaultPrefs;
    }

    public static void init(SharedPreferences defaultPrefs, SharedPreferences securePrefs) {
        instance = new PreferenceStore(defaultPrefs, securePrefs);
    }

    public synchronized void removeValue(String key) {
        // commit writes synchronously, unlike the put methods, which use apply.
        getPrefs(key).edit().remove(key).commit();
    }

    public synchronized void clearUnauthenticatedUuid() {
        removeValue(KEY_UNAUTHENTICATED_USER_UUID);
    }

    public synchronized boolean getBoolean(String key, boolean fallback) {
        return getPrefs(key).getBoolean(key, fallback);
    }

    /**
     * The read, increment and write all happen under the instance lock, so concurrent callers get
     * distinct numbers. The first call on a fresh store returns 1 because the fallback is 0. apply
     * updates the in-memory value at once, so the next call sees it even before it reaches disk.
     */
    public synchronized long nextClientSn() {
        long clientSn = getLong(KEY_CLIENT_SN, 0);
        clientSn++;
        putLong(KEY_CLIENT_SN, clientSn);
        return clientSn;
    }

    public synchronized long getLong(String key, long fallback) {
        return getPrefs(key).getLong(key, fallback);
    }

    public synchronized String getString(String key) {
        return getPrefs(key).getString(key, null);
    }

    /**
     * Generates a random UUID only when the stored value is null or empty, and keeps it in the
     * secure store. Later calls return the same value until clearUnauthenticatedUuid removes it.
     */
    public synchronized String getOrCreateUnauthenticatedUuid() {
        String uuid = getString(KEY_UNAUTHENTICATED_USER_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            putString(KEY_UNAUTHENTICATED_USER_UUID, uuid);
        }
        return uuid;
    }

    public synchronized boolean containsKey(String key) {
        return getPrefs(key).contains(key);
    }

    /*
     Prefs
     */

    public boolean isDoorslamSeen(String tag) {
        return getBoolean(KEY_DOORSLAM_SEEN + tag, false);
    }

    public boolean isEventReported(String key) {
        return getBoolean(KEY_EVENT_REPORTED + key, false);
    }

    /**
     * The key is the prefix plus the number, so type 2 and type 3 are separate flags.
     */
    public boolean isOnBoardingShown(int type) {
        log.addExtra("isOnBoardingShown() " + type);
        return getBoolean(KEY_NEW_ONBOARDING_SHOWN + type, false);
    }

    /**
     * apply updates memory now and writes to disk in the background.
     */
    public synchronized void putBoolean(String key, boolean value) {
        getPrefs(key).edit().putBoolean(key, value).apply();
    }

    public synchronized void putLong(String key, long value) {
        getPrefs(key).edit().putLong(key, value).apply();
    }

    public synchronized void putString(String key, String value) {
        getPrefs(key).edit().putString(key, value).apply();
    }

    public void setOnBoardingShown(int type) {
        setOnBoardingShown(type, true);
    }

    public void setOnBoardingShown(int type, boolean value) {
        log.addExtra("setOnBoardingShown() " + type);
        putBoolean(KEY_NEW_ONBOARDING_SHOWN + type, value);
    }

    public void setDoorslamSeen(String tag) {
        setDoorslamSeen(tag, true);
    }

    public void setDoorslamSeen(String tag, boolean seen) {
        putBoolean(KEY_DOORSLAM_SEEN + tag, seen);
    }

    public void setEventReported(String key) {
        putBoolean(KEY_EVENT_REPORTED + key, true);
    }

    /**
     * Public and in the secure list, so callers passing it to the getters read the secure store.
     */
    public static final String KEY_FCM_TOKEN = "io.selvotra.android.data.PS.KEY_FCM_TOKEN";

    private static final String KEY_CLIENT_ID = "io.selvotra.android.data.PS.KEY_CLIENT_ID";

    private static final String KEY_CLIENT_SN = "io.selvotra.android.data.PS.KEY_CLIENT_SN";

    private static final String KEY_LAST_APP_VERSION =
            "io.selvotra.android.data.PS.KEY_LAST_APP_VERSION";

    private static final String KEY_UNAUTHENTICATED_USER_UUID =
            "io.selvotra.android.data.PS.KEY_UNAUTHENTICATED_USER_UUID";

    public static final String KEY_HAS_BEEN_SIGNED_IN =
            "io.selvotra.android.data.PS.KEY_HAS_BEEN_SIGNED_IN";

    private static final String KEY_NEW_ONBOARDING_SHOWN =
            "io.selvotra.android.data.PS.KEY_NEW_ONBOARDING_TYPE_SHOWN_";

    private static final String KEY_DOORSLAM_SEEN = "io.selvotra.android.data.PS.KEY_DOORSLAM_SEEN_";

    private static final String KEY_EVENT_REPORTED = "io.selvotra.android.data.PS.KEY_EVENT_REPORTED_";

    private static final String KEY_FIRST_START = "io.selvotra.android.data.PS.KEY_FIRST_START";
    public static final String KEY_FORM_SPELLING_EXPANDED = "io.selvotra.android.data.PS.KEY_FORM_SPELLING_EXPANDED";

    /**
     * These numbered variants delegate unchanged to the methods above and share their key routing
     * and locking.
     */
    public boolean getBoolean2(String key, boolean fallback) {
        return getBoolean(key, fallback);
    }

    public long getLong2(String key, long fallback) {
        return getLong(key, fallback);
    }

    public String getString2(String key) {
        return getString(key);
    }

    public void putBoolean2(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putLong2(String key, long value) {
        putLong(key, value);
    }

    public void putString2(String key, String value) {
        putString(key, value);
    }
}
