/*
 * Read-only list of SyncChange entries plus a token string; the class never assigns them itself,
 * so either getter can return null.
 */
package api.account;

import java.util.List;

import json.JsonKey;

public class SyncChangesResponse {

    @JsonKey("changes")
    private List<SyncChange> changes;

    @JsonKey("token")
    private String token;

    public List<SyncChange> getChanges() {
        return changes;
    }

    public String getToken() {
        return token;
    }
}
