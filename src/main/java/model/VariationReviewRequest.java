/*
 * Carries the single variation to review under the JSON key variation, set and read through
 * accessors.
 */
package model;

import json.JsonKey;

/**
 * Starts a review of one variation.
 */
public class VariationReviewRequest {

    @JsonKey("variation")
    private String variation;

    public String getVariation() {
        return variation;
    }

    public void setVariation(String variation) {
        this.variation = variation;
    }
}
