/*
 * Wraps the per-variation stats list; the getter returns that list itself.
 */
package app.model;

import java.util.List;

import json.JsonKey;

/**
 * Progress counts per variation.
 */
public class VariationStats {

    @JsonKey("stats")
    private List<VariationStats2> stats;

    public List<VariationStats2> getStats() {
        return stats;
    }
}
