package io.selvotra.android.base.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import io.selvotra.android.business.data.PreferenceStore;

/**
 * The limits of the user's session, such as the new words a day that a free account may learn,
 * as the session stored them (a JSON object of names to values).
 */
final class SessionManager {
    static final String KEY_WORD_LIMITS = "io.selvotra.android.data.PS.KEY_WORD_LIMITS";

    private static SessionManager instance;

    private SessionManager() {
    }

    static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** The stored word limits, or null when the session stored none. */
    HashMap<String, String> getWordLimits() {
        String json = PreferenceStore.getInstance().getString(KEY_WORD_LIMITS);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}
