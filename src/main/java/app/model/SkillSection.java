package app.model;

import json.JsonKey;

/**
 * A reading or listening exercise part and how it is shown.
 */
public class SkillSection {

    @JsonKey("display")
    private ExerciseDisplay display;

    public ExerciseDisplay getDisplay() {
        return display;
    }
}
