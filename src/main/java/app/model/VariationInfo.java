package app.model;

import json.JsonKey;

/**
 * One variation, as the server describes it.
 */
public class VariationInfo {

    @JsonKey("variation")
    private Variation variation;

    public Variation getVariation() {
        return variation;
    }
}
