package app.model;

import json.JsonKey;

/**
 * An exercise of a text: its uuid, kind and progress.
 */
public class Exercise {

    @JsonKey("uuid")
    private String uuid;

    @JsonKey("kind")
    private String kind;

    @JsonKey("progress")
    private Double progress;

    public String getUuid() {
        return uuid;
    }

    public String getKind() {
        return kind;
    }

    public Double getProgress() {
        return progress;
    }
}
