package app.model;

import json.JsonKey;

/**
 * Sent by the server: one sample word of a deck, with its translation and a sentence.
 */
public class Example {
    @JsonKey("word") public String word;
    @JsonKey("translation") public String translation;
    @JsonKey("sentence") public String sentence;
}
