/*
 * Wraps one untyped settings object, set once, under the JsonKey settings.
 */
package api.account;

import json.JsonKey;

public class SettingsRequest {

    public SettingsRequest(Object settings) {
        this.settings = settings;
    }

    @JsonKey("settings")
    private final Object settings;
}
