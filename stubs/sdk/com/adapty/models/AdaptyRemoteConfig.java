// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): a flow's remote config, as JSON text.
package com.adapty.models;

public final class AdaptyRemoteConfig {
    private final String jsonString;

    public AdaptyRemoteConfig(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }
}
