// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: the app
// settings that the SDK fetches from the Graph server for a Facebook app id. With no server and no
// app id here, no settings are ever fetched.
package app.config;

public final class ConfigManager {
    private ConfigManager() {
    }

    public static RemoteConfig getConfig(String applicationId, boolean forceRequery) {
        return null;
    }
}
