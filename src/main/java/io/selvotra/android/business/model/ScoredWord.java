/*
 * Serializable pair of a word and an integer score, read from the single-letter JSON keys w and p.
 */
package io.selvotra.android.business.model;

import java.io.Serializable;

import json.JsonKey;

public class ScoredWord implements Serializable {
    @JsonKey("w")
    private String word;

    @JsonKey("p")
    private int points;

    public int getPoints() {
        return points;
    }

    public String getWord() {
        return word;
    }
}
