/*
 * A request body of three string fields, each mapped to the JSON name in its JsonKey. It has plain
 * getters and setters and puts no checks on the values.
 */
package model;

import json.JsonKey;

/**
 * Adds a text of the user's own to the course.
 */
public class AddTextRequest {

    @JsonKey("level")
    private String level;

    @JsonKey("source")
    private String source;

    @JsonKey("title")
    private String title;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
