package app.model;

import json.JsonKey;

/**
 * The answer to a deletion.
 */
public class DeleteResult {

    @JsonKey("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
