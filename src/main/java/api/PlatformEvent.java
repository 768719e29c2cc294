package api;

import json.JsonKey;

/**
 * Where the app was installed from, and whether the device has the Play Store.
 */
public class PlatformEvent {

    @JsonKey("install_source")
    private final String installSource;

    @JsonKey("play_store_installed")
    private final Boolean playStoreInstalled;

    public PlatformEvent(String installSource, Boolean playStoreInstalled) {
        this.installSource = installSource;
        this.playStoreInstalled = playStoreInstalled;
    }
}
