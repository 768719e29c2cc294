package model;

import json.JsonKey;

/**
 * Starts a cloze exercise on a text at the given level.
 */
public class ClozeExerciseRequest {

    @JsonKey("level")
    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
