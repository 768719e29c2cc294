/*
 * Serializable holder for a series of floats with two integers, start and step, read from JSON.
 */
package io.selvotra.android.business.model;

import java.io.Serializable;
import java.util.List;

import json.JsonKey;

public class VocabularyGraph implements Serializable {
    @JsonKey("start")
    private int start;

    @JsonKey("step")
    private int step;

    @JsonKey("series")
    private List<Float> series;

    public List<Float> getSeries() {
        return series;
    }

    public int getStart() {
        return start;
    }

    public int getStep() {
        return step;
    }

    /**
     * Prints the label VocabularyGraphData, for example VocabularyGraphData{start=3, step=7,
     * series=[1.0, 2.5]}.
     */
    @Override
    public String toString() {
        return "VocabularyGraphData{" +
                "start=" + start +
                ", step=" + step +
                ", series=" + series +
                '}';
    }
}
