/*
 * Immutable holder of a single name string, tagged with the JsonKey name.
 */
package api.account;

import json.JsonKey;

public class NameRequest {

    public NameRequest(String name) {
        this.name = name;
    }

    @JsonKey("name")
    private final String name;
}
