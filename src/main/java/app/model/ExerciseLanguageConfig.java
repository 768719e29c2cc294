package app.model;

import json.JsonKey;

/**
 * Sent by the server; the app reads the sides that its display uses.
 */
public class ExerciseLanguageConfig {
    @JsonKey("display")
    private LanguageSide languageSide = null;

    public LanguageSide getLanguageSide() {
        return languageSide;
    }
}
