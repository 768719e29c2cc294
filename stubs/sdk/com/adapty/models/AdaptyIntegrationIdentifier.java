// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): an attribution id handed to the SDK.
package com.adapty.models;

public final class AdaptyIntegrationIdentifier {
    private final String key;
    private final String value;

    private AdaptyIntegrationIdentifier(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static AdaptyIntegrationIdentifier appsflyerId(String id) {
        return new AdaptyIntegrationIdentifier("appsflyer_id", id);
    }
}
