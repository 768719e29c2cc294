package app.model;

import java.util.List;

import json.JsonKey;

/**
 * How the course's words spread over difficulty, bucket by bucket.
 */
public class PlacementTest {

    @JsonKey("buckets")
    private List<DifficultyDistributionBucket> buckets;

    /** The threshold that the standard course starts from. */
    @JsonKey("standard")
    private Threshold standard;

    /** The threshold that the fast-tracking evaluation placed the user at. */
    @JsonKey("fast_tracking")
    private Threshold fastTracking;

    public List<DifficultyDistributionBucket> getBuckets() {
        return buckets;
    }

    public Threshold getStandard() {
        return standard;
    }

    public Threshold getFastTracking() {
        return fastTracking;
    }

    /** A difficulty threshold on the slider and the number of words below it. */
    public static class Threshold {

        @JsonKey("slider_value")
        private Float sliderValue;

        @JsonKey("word_range")
        private Integer wordRange;

        public Float getSliderValue() {
            return sliderValue;
        }

        public Integer getWordRange() {
            return wordRange;
        }
    }
}
