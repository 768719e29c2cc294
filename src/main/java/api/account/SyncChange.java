/*
 * Read-only status and object strings with getters; this class never assigns either field itself.
 */
package api.account;

import json.JsonKey;

public class SyncChange {

    @JsonKey("status")
    private String status;

    @JsonKey("object")
    private String object;

    public String getObject() {
        return object;
    }

    public String getStatus() {
        return status;
    }
}
