/*
 * Read-only bucket of a difficulty distribution: average probability, maximum difficulty, a
 * can-set-threshold flag, a cumulative word count and sample words, each tagged with a JsonKey
 * name. equals, hashCode and toString share all five fields.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import json.JsonKey;

public class DifficultyDistributionBucket {

    /**
     * Float fields compare through Float.equals, which matches bit patterns: NaN equals NaN, while
     * 0.0f and -0.0f differ.
     */
    @JsonKey("avg_probability")
    private Float avgProbability = null;

    @JsonKey("max_difficulty")
    private Float maxDifficulty = null;

    @JsonKey("can_set_threshold")
    private Boolean canSetThreshold = null;

    @JsonKey("cum_word_count")
    private Integer cumWordCount = null;

    /**
     * Starts as an empty ArrayList rather than null, so callers can iterate it without a null
     * check unless something later assigns null.
     */
    @JsonKey("sample_words")
    private List<WordItem> sampleWords = new ArrayList<>();

    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    public Float getMaxDifficulty() {
        return maxDifficulty;
    }

    public Boolean getCanSetThreshold() {
        return canSetThreshold;
    }

    public Integer getCumWordCount() {
        return cumWordCount;
    }

    /**
     * Returns the live list, not a copy. Adding to it changes this bucket's equals and hashCode,
     * which matters while the bucket is a key in a hash collection.
     */
    public List<WordItem> getSampleWords() {
        return sampleWords;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DifficultyDistributionBucket difficultyDistributionBucket = (DifficultyDistributionBucket) o;
        // List equality goes element by element and in order, so [a, b] and [b, a] make two
        // buckets unequal. It also relies on WordItem's own equals.
        return Objects.equals(this.avgProbability, difficultyDistributionBucket.avgProbability) &&
                Objects.equals(this.maxDifficulty, difficultyDistributionBucket.maxDifficulty) &&
                Objects.equals(this.canSetThreshold, difficultyDistributionBucket.canSetThreshold) &&
                Objects.equals(this.cumWordCount, difficultyDistributionBucket.cumWordCount) &&
                Objects.equals(this.sampleWords, difficultyDistributionBucket.sampleWords);
    }

    @Override
    public int hashCode() {
        return Objects.hash(avgProbability, maxDifficulty, canSetThreshold, cumWordCount, sampleWords);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class DifficultyDistributionBucket {\n");

        sb.append("    avgProbability: ").append(toIndentedString(avgProbability)).append("\n");
        sb.append("    maxDifficulty: ").append(toIndentedString(maxDifficulty)).append("\n");
        sb.append("    canSetThreshold: ").append(toIndentedString(canSetThreshold)).append("\n");
        sb.append("    cumWordCount: ").append(toIndentedString(cumWordCount)).append("\n");
        sb.append("    sampleWords: ").append(toIndentedString(sampleWords)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
