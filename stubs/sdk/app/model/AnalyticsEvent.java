// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: one app
// event as the SDK queues it: its name and JSON, the checksum taken when it was logged, and whether its
// name is deprecated.
package app.model;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AnalyticsEvent {
    private final String name;
    private final JSONObject json;
    private final String checksum;
    private final boolean deprecated;

    public AnalyticsEvent(String name, JSONObject json, boolean deprecated) {
        this.name = name;
        this.json = json;
        this.checksum = md5(json.toString());
        this.deprecated = deprecated;
    }

    public String getName() {
        return name;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    /** Whether the JSON is still what was logged. */
    public boolean isChecksumValid() {
        return checksum.equals(md5(json.toString()));
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
