package app.model;

import json.JsonKey;

/**
 * Sent by the server: where the exercise's file lies, relative to the data base URL.
 */
public class LearningPaths {
    @JsonKey("v1")
    private String v1 = null;

    public String getV1() {
        return v1;
    }
}
