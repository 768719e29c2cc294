/*
 * Models one question entry of a question response, read from JSON by Gson through the
 * @SerializedName keys. Identifier strings, scheduling values and untyped JSON values sit beside a
 * type enum. That enum's wire values, word and multiple_choice.*, match the keys of the two nested
 * payload fields, and the class itself does not check which payload is set. equals, hashCode and
 * toString walk the same eighteen fields in the same order, so a new field has to be added to all
 * three.
 */
package io.selvotra.android.api.model;

import app.model.QuestionV1;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

import org.joda.time.DateTime;

public class QuestionsV2ResponseQuestions {
    @SerializedName("lexical_unit_uuid")
    private String lexicalUnitUuid = null;

    @SerializedName("homograph_uuid")
    private String homographUuid = null;

    @SerializedName("sense_uuid")
    private String senseUuid = null;

    @SerializedName("context_uuid")
    private String contextUuid = null;

    /**
     * Joda DateTime equality compares both the instant and the chronology, so the same moment
     * parsed in two time zones makes equals return false.
     */
    @SerializedName("predicted_ts")
    private DateTime predictedTs = null;

    /**
     * BigDecimal.equals also compares scale, so intervals of 2.0 and 2.00 make otherwise identical
     * questions unequal.
     */
    @SerializedName("predicted_interval")
    private BigDecimal predictedInterval = null;

    @SerializedName("new_unit_sn")
    private Integer newUnitSn = null;

    /**
     * Declared as Object, so Gson builds whatever the JSON holds: maps, lists, strings, booleans,
     * and Double for every number. Equality then compares those nested structures.
     */
    @SerializedName("simple_algorithm_state")
    private Object simpleAlgorithmState = null;

    @SerializedName("evaluation_criteria")
    private Object evaluationCriteria = null;

    @SerializedName("paths")
    private QuestionV1.Paths paths = null;

    @SerializedName("word_hint_rules")
    private Object wordHintRules = null;

    @SerializedName("placement_test")
    private Boolean placementTest = null;

    /**
     * Boxed Boolean, so a missing key gives null rather than false, and unboxing it straight into
     * a boolean would throw NullPointerException.
     */
    @SerializedName("debug")
    private Boolean debug = null;

    @SerializedName("guess_params")
    private Object guessParams = null;

    @SerializedName("try_again")
    private Object tryAgain = null;

    public enum TypeEnum {
        @SerializedName("word")
        WORD("word"),
        @SerializedName("multiple_choice.reading")
        MULTIPLE_CHOICE_READING("multiple_choice.reading"),
        @SerializedName("multiple_choice.listening")
        MULTIPLE_CHOICE_LISTENING("multiple_choice.listening");
        private String value;

        TypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("type")
    private TypeEnum type = null;

    /**
     * Typed with the sibling multiple-choice class, whose multi-line toString output is indented
     * by formatValue when this object is printed.
     */
    @SerializedName("multiple_choice")
    private QuestionsV2ResponseMultipleChoice multipleChoice = null;

    @SerializedName("word")
    private QuestionV1 word = null;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because of the getClass check, a subclass instance never compares equal to an instance
        // of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QuestionsV2ResponseQuestions questionsV2ResponseQuestions = (QuestionsV2ResponseQuestions) o;
        return Objects.equals(this.lexicalUnitUuid, questionsV2ResponseQuestions.lexicalUnitUuid) &&
                Objects.equals(this.homographUuid, questionsV2ResponseQuestions.homographUuid) &&
                Objects.equals(this.senseUuid, questionsV2ResponseQuestions.senseUuid) &&
                Objects.equals(this.contextUuid, questionsV2ResponseQuestions.contextUuid) &&
                Objects.equals(this.predictedTs, questionsV2ResponseQuestions.predictedTs) &&
                Objects.equals(this.predictedInterval, questionsV2ResponseQuestions.predictedInterval) &&
                Objects.equals(this.newUnitSn, questionsV2ResponseQuestions.newUnitSn) &&
                Objects.equals(this.simpleAlgorithmState, questionsV2ResponseQuestions.simpleAlgorithmState) &&
                Objects.equals(this.evaluationCriteria, questionsV2ResponseQuestions.evaluationCriteria) &&
                Objects.equals(this.paths, questionsV2ResponseQuestions.paths) &&
                Objects.equals(this.wordHintRules, questionsV2ResponseQuestions.wordHintRules) &&
                Objects.equals(this.placementTest, questionsV2ResponseQuestions.placementTest) &&
                Objects.equals(this.debug, questionsV2ResponseQuestions.debug) &&
                Objects.equals(this.guessParams, questionsV2ResponseQuestions.guessParams) &&
                Objects.equals(this.tryAgain, questionsV2ResponseQuestions.tryAgain) &&
                Objects.equals(this.type, questionsV2ResponseQuestions.type) &&
                Objects.equals(this.multipleChoice, questionsV2ResponseQuestions.multipleChoice) &&
                Objects.equals(this.word, questionsV2ResponseQuestions.word);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects always get equal
        // hashes; leaving a field out of one list but not the other would break hash-based
        // collections.
        return Objects.hash(lexicalUnitUuid, homographUuid, senseUuid, contextUuid, predictedTs, predictedInterval, newUnitSn, simpleAlgorithmState, evaluationCriteria, paths, wordHintRules, placementTest, debug, guessParams, tryAgain, type, multipleChoice, word);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class QuestionsV2ResponseQuestions {\n");

        sb.append("    lexicalUnitUuid: ").append(formatValue(lexicalUnitUuid)).append("\n");
        sb.append("    homographUuid: ").append(formatValue(homographUuid)).append("\n");
        sb.append("    senseUuid: ").append(formatValue(senseUuid)).append("\n");
        sb.append("    contextUuid: ").append(formatValue(contextUuid)).append("\n");
        sb.append("    predictedTs: ").append(formatValue(predictedTs)).append("\n");
        sb.append("    predictedInterval: ").append(formatValue(predictedInterval)).append("\n");
        sb.append("    newUnitSn: ").append(formatValue(newUnitSn)).append("\n");
        sb.append("    simpleAlgorithmState: ").append(formatValue(simpleAlgorithmState)).append("\n");
        sb.append("    evaluationCriteria: ").append(formatValue(evaluationCriteria)).append("\n");
        sb.append("    paths: ").append(formatValue(paths)).append("\n");
        sb.append("    wordHintRules: ").append(formatValue(wordHintRules)).append("\n");
        sb.append("    placementTest: ").append(formatValue(placementTest)).append("\n");
        sb.append("    debug: ").append(formatValue(debug)).append("\n");
        sb.append("    guessParams: ").append(formatValue(guessParams)).append("\n");
        sb.append("    tryAgain: ").append(formatValue(tryAgain)).append("\n");
        sb.append("    type: ").append(formatValue(type)).append("\n");
        sb.append("    multipleChoice: ").append(formatValue(multipleChoice)).append("\n");
        sb.append("    word: ").append(formatValue(word)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(Object o) {
        // A null field prints as the literal null instead of throwing inside toString.
        if (o == null) {
            return "null";
        }
        // For example, a multipleChoice value that prints on three lines has its second and third
        // lines shifted four spaces, lining them up beneath the multipleChoice label.
        return o.toString().replace("\n", "\n    ");
    }
}
