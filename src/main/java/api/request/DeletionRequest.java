package api.request;

import json.JsonKey;

/**
 * Body of the DeletionRequest event: the text the user confirmed.
 */
public class DeletionRequest {

    public DeletionRequest(String reason) {
        this.reason = reason;
    }

    @JsonKey("reason")
    private final String reason;
}
