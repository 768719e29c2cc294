package app.model;

import json.JsonKey;

/**
 * A text in the source and in the target language.
 */
public class LocalizedTitle {

    @JsonKey("source_text")
    private String sourceText;

    @JsonKey("target_text")
    private String targetText;

    public String getSourceText() {
        return sourceText;
    }

    public String getTargetText() {
        return targetText;
    }
}
