/*
 * Gives read-only typed access to a JSON configuration held in memory. The configuration is parsed
 * once, on the first getInstance call, from the string PreferenceStore keeps under a fixed key,
 * and setConfig can replace it later. Every getter returns null when no config is loaded. It also
 * returns null when the key is missing or its value cannot be read as the asked type, and in those
 * cases the JSONException is reported.
 */
package io.selvotra.android.business.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.AnnotatedDbHelper;

import app.logging2.ErrorReporter;

public class PublicConfig {
    private static PublicConfig instance;

    private ErrorReporter log = new ErrorReporter(this.getClass().getSimpleName());
    private JSONObject config;

    /**
     * An empty or missing string, or one that fails to parse, leaves config null. Every getter
     * then returns null until setConfig is called.
     */
    private PublicConfig() {
        String s = PreferenceStore.getInstance().getString2("io.selvotra.android.data.PS.KEY_PUBLIC_CONFIG");

        if (!TextUtils.isEmpty(s)) {
            try {
                config = new JSONObject(s);
            } catch (JSONException e) {
                log.captureExceptionHandled(e, true);
            }
        }
    }

    public static PublicConfig getInstance() {
        if (instance == null) {
            instance = new PublicConfig();
        }

        return instance;
    }

    /**
     * Returns a boxed value so that null can mean absent. org.json also accepts the strings "true"
     * and "false" here.
     */
    public Boolean getBooleanConfig(String key) {
        if (config != null) {
            try {
                return config.getBoolean(key);
            } catch (JSONException e) {
                log.captureException(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public Long getLongConfig(String key) {
        if (config != null) {
            try {
                return config.getLong(key);
            } catch (JSONException e) {
                log.captureException(e);
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Takes the nested object under the key, turns it back into JSON text and has
     * AnnotatedDbHelper.fromJson build an instance of cl. A key that holds an array or a primitive
     * throws JSONException, and null is returned.
     */
    public <T> T getObjectConfig(Class<T> cl, String key) {
        log.addExtra("getObjectConfig(): " + key);

        if (config != null) {
            try {
                return AnnotatedDbHelper.fromJson(config.getJSONObject(key).toString(), cl);
            } catch (JSONException e) {
                log.captureException(e);
                return null;
            }
        } else {
            return null;
        }
    }


    public JSONObject getJsonObjectConfig(String key) {
        log.addExtra("getObjectConfig(): " + key);

        if (config != null) {
            try {
                return config.getJSONObject(key);
            } catch (JSONException e) {
                log.captureException(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public JSONArray getJsonArrayConfig(String key) {
        if (config != null) {
            try {
                return config.getJSONArray(key);
            } catch (JSONException e) {
                log.captureException(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public String getStringConfig(String key) {
        if (config != null) {
            try {
                return config.getString(key);
            } catch (JSONException e) {
                log.captureException(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Package-level setter that replaces the whole object. A null argument makes every getter
     * return null.
     */
    void setConfig(JSONObject config) {
        this.config = config;
    }
}
