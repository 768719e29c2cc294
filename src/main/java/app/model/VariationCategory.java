package app.model;

import java.util.List;

import json.JsonKey;

/**
 * A group of a course's variations.
 */
public class VariationCategory {

    @JsonKey("variations")
    private List<Variation> variations;

    public List<Variation> getVariations() {
        return variations;
    }
}
