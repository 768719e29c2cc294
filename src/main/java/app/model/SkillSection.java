package app.model;

import java.util.List;

import json.JsonKey;

/**
 * A reading or listening exercise part and how it is shown.
 */
public class SkillSection {

    @JsonKey("display")
    private ExerciseDisplay display;

    @JsonKey("item_ids")
    private List<String> itemIds;

    public ExerciseDisplay getDisplay() {
        return display;
    }

    public List<String> getItemIds() {
        return itemIds;
    }
}
