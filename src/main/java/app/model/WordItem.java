package app.model;

import json.JsonKey;

/**
 * A sample word of a difficulty bucket.
 */
public class WordItem {

    @JsonKey("word")
    private String word;

    public String getWord() {
        return word;
    }
}
