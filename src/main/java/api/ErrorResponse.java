package api;

import json.JsonKey;

/**
 * The error body of a course sync.
 */
public class ErrorResponse {

    @JsonKey("code")
    private String code;

    public String getCode() {
        return code;
    }
}
