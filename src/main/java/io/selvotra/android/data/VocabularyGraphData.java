/*
 * Holds one segment of a vocabulary coverage curve, filled by Gson from JSON: series values are
 * placed at evenly spaced word counts, beginning at start and advancing by step words.
 */
package io.selvotra.android.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VocabularyGraphData implements Serializable {
    @SerializedName("start")
    private int start;
    @SerializedName("step")
    private int step;
    /**
     * Entry i belongs to word count start + i * step; for example, start 0 and step 500 put entry
     * 3 at 1500 words.
     */
    @SerializedName("series")
    private List<Float> series;

    public int getStart() {
        return start;
    }

    public int getStep() {
        return step;
    }

    public List<Float> getSeries() {
        return series;
    }

    @Override
    public String toString() {
        return "VocabularyGraphData{" +
                "start=" + start +
                ", step=" + step +
                ", series=" + series +
                '}';
    }
}
