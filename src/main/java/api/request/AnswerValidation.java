/*
 * Immutable description of how an answer is judged: a schema string, an optional precision, and a
 * nested AnswerCriteria that holds one correct answer plus a list of acceptable alternatives. All
 * values come in through the constructors, and only the precision has a getter.
 */
package api.request;

import java.util.List;

import json.JsonKey;

public class AnswerValidation {

    public static class AnswerCriteria {

        @JsonKey("correct_answer")
        private final String correctAnswer;

        @JsonKey("acceptable_answers")
        private final List<String> acceptableAnswers;

        public AnswerCriteria(String correctAnswer, List<String> acceptableAnswers) {
            this.correctAnswer = correctAnswer;
            this.acceptableAnswers = acceptableAnswers;
        }
    }

    @JsonKey("schema")
    private final String schema;

    /**
     * A boxed Double lets the precision be absent; getRequiredPrecision then returns null rather
     * than zero.
     */
    @JsonKey("required_precision")
    private final Double requiredPrecision;

    @JsonKey("interpreted_criteria")
    private final AnswerCriteria interpretedCriteria;

    public AnswerValidation(String schema, Double requiredPrecision, AnswerCriteria interpretedCriteria) {
        this.schema = schema;
        this.requiredPrecision = requiredPrecision;
        this.interpretedCriteria = interpretedCriteria;
    }

    public Double getRequiredPrecision() {
        return requiredPrecision;
    }
}
