// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: the fetched
// settings of a Facebook app id: whether event processing is on and the restrictive-data rules (JSON).
package app.config;

public final class RemoteConfig {
    private final boolean enabled;
    private final String restrictiveDataSetting;

    public RemoteConfig(boolean enabled, String restrictiveDataSetting) {
        this.enabled = enabled;
        this.restrictiveDataSetting = restrictiveDataSetting;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getRestrictiveDataSetting() {
        return restrictiveDataSetting;
    }
}
