/*
 * Read-only model of one question in course state. It holds ids, prediction values, algorithm and
 * evaluation data, a question type, a word, a variation, a visual, and a score group declared
 * after the nested enum, each tagged with a JsonKey name. The shown code only offers getters and
 * never assigns a field beyond its null default. equals, hashCode and toString share one field
 * list.
 */
package app.model;

import java.math.BigDecimal;
import java.util.Objects;

import json.JsonKey;

import org.joda.time.DateTime;

public class CourseStateQuestions {

    @JsonKey("lexical_unit_uuid")
    private String lexicalUnitUuid = null;

    @JsonKey("predicted_ts")
    private DateTime predictedTs = null;

    /**
     * BigDecimal keeps its scale, and the equals below respects it, so intervals 1.0 and 1.00 make
     * two otherwise identical questions unequal.
     */
    @JsonKey("predicted_interval")
    private BigDecimal predictedInterval = null;

    @JsonKey("new_unit_sn")
    private Integer newUnitSn = null;

    /**
     * Untyped Object, like the other Object fields here, so comparing or printing it depends on
     * the runtime type stored.
     */
    @JsonKey("simple_algorithm_state")
    private Object simpleAlgorithmState = null;

    @JsonKey("evaluation_criteria")
    private Object evaluationCriteria = null;

    @JsonKey("placement_test")
    private Boolean placementTest = null;

    @JsonKey("debug")
    private Boolean debug = null;

    @JsonKey("guess_params")
    private Object guessParams = null;

    /**
     * Holds the enum constant; toString prints its lower-case value, "word", rather than WORD.
     */
    @JsonKey("type")
    private QuestionType type = null;

    @JsonKey("word")
    private QuestionV1 word = null;

    @JsonKey("variation_uuid")
    private String variationUuid = null;

    @JsonKey("visual")
    private Object visual = null;

    /**
     * Adds four spaces after each newline so a nested multi-line value, such as the word object's
     * text, sits inside this object's block.
     */
    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    public String getLexicalUnitUuid() {
        return lexicalUnitUuid;
    }

    public DateTime getPredictedTs() {
        return predictedTs;
    }

    public BigDecimal getPredictedInterval() {
        return predictedInterval;
    }

    public Integer getNewUnitSn() {
        return newUnitSn;
    }

    public Object getSimpleAlgorithmState() {
        return simpleAlgorithmState;
    }

    public Object getEvaluationCriteria() {
        return evaluationCriteria;
    }

    public Boolean getPlacementTest() {
        return placementTest;
    }

    public Boolean getDebug() {
        return debug;
    }

    public Object getGuessParams() {
        return guessParams;
    }

    public QuestionType getType() {
        return type;
    }

    public QuestionV1 getWord() {
        return word;
    }

    public String getVariationUuid() {
        return variationUuid;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CourseStateQuestions courseStateQuestions = (CourseStateQuestions) o;
        // Null-safe comparison over the thirteen fields from lexicalUnitUuid to visual. A DateTime
        // matches only when both the instant and the chronology, including the zone, match.
        return Objects.equals(this.lexicalUnitUuid, courseStateQuestions.lexicalUnitUuid) &&
                Objects.equals(this.predictedTs, courseStateQuestions.predictedTs) &&
                Objects.equals(this.predictedInterval, courseStateQuestions.predictedInterval) &&
                Objects.equals(this.newUnitSn, courseStateQuestions.newUnitSn) &&
                Objects.equals(this.simpleAlgorithmState, courseStateQuestions.simpleAlgorithmState) &&
                Objects.equals(this.evaluationCriteria, courseStateQuestions.evaluationCriteria) &&
                Objects.equals(this.placementTest, courseStateQuestions.placementTest) &&
                Objects.equals(this.debug, courseStateQuestions.debug) &&
                Objects.equals(this.guessParams, courseStateQuestions.guessParams) &&
                Objects.equals(this.type, courseStateQuestions.type) &&
                Objects.equals(this.word, courseStateQuestions.word) &&
                Objects.equals(this.variationUuid, courseStateQuestions.variationUuid) &&
                Objects.equals(this.visual, courseStateQuestions.visual);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects share a hash. Changing
        // one list without the other breaks hash-based collections.
        return Objects.hash(lexicalUnitUuid, predictedTs, predictedInterval, newUnitSn, simpleAlgorithmState, evaluationCriteria, placementTest, debug, guessParams, type, word, variationUuid, visual);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CourseStateQuestions {\n");

        sb.append("    lexicalUnitUuid: ").append(toIndentedString(lexicalUnitUuid)).append("\n");
        sb.append("    predictedTs: ").append(toIndentedString(predictedTs)).append("\n");
        sb.append("    predictedInterval: ").append(toIndentedString(predictedInterval)).append("\n");
        sb.append("    newUnitSn: ").append(toIndentedString(newUnitSn)).append("\n");
        sb.append("    simpleAlgorithmState: ").append(toIndentedString(simpleAlgorithmState)).append("\n");
        sb.append("    evaluationCriteria: ").append(toIndentedString(evaluationCriteria)).append("\n");
        sb.append("    placementTest: ").append(toIndentedString(placementTest)).append("\n");
        sb.append("    debug: ").append(toIndentedString(debug)).append("\n");
        sb.append("    guessParams: ").append(toIndentedString(guessParams)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    word: ").append(toIndentedString(word)).append("\n");
        sb.append("    variationUuid: ").append(toIndentedString(variationUuid)).append("\n");
        sb.append("    visual: ").append(toIndentedString(visual)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Has a single constant, WORD, whose value "word" is what toString returns. String.valueOf
     * would turn a null value into "null", which the declared constant never has.
     */
    public enum QuestionType {
        @JsonKey("word")
        WORD("word");

        private String value;

        QuestionType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * score and the four fields after it are left out of equals, hashCode and toString. Two
     * questions that differ only in score, lastResult, contexts, options or audio compare equal
     * and print alike.
     */
    @JsonKey("score")
    private Double score = null;

    public Double getScore() {
        return score;
    }

    /**
     * Boolean has three states: true, false, or null when absent. Unboxing a null in a plain if
     * throws NullPointerException.
     */
    @JsonKey("last_result")
    private Boolean lastResult = null;

    public Boolean getLastResult() {
        return lastResult;
    }

    @JsonKey("contexts")
    private Object contexts = null;

    public Object getContexts() {
        return contexts;
    }

    /**
     * contexts, options and audio are untyped Objects; callers must cast them to the runtime type
     * that was stored.
     */
    @JsonKey("options")
    private Object options = null;

    public Object getOptions() {
        return options;
    }

    @JsonKey("audio")
    private Object audio = null;

    public Object getAudio() {
        return audio;
    }
}
