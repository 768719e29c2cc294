/*
 * Holds the multiple-choice part of a question response as Gson fills it from JSON. Four enum
 * fields each say source or target for one part of the exercise, next to an answer order and
 * paths. Each @SerializedName binds a JSON key or enum string to a field or constant, so the wire
 * format holds across Java renames only while the annotations stay. equals and hashCode cover the
 * same six fields. toString prints each field through formatValue, so nested multi-line values
 * stay indented under their label.
 */
package io.selvotra.android.api.model;

import app.model.QuestionV1;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class QuestionsV2ResponseMultipleChoice {
    /**
     * Starts null like every field here; Gson leaves it null when the key is absent or its string
     * matches neither SOURCE nor TARGET.
     */
    @SerializedName("instructions")
    private InstructionsEnum instructions = null;

    /**
     * The four nested enums carry the same two constants, but each is its own type, so a
     * PromptEnum never equals an AnswersEnum even when both hold source.
     */
    public enum PromptEnum {
        @SerializedName("source")
        SOURCE("source"),
        @SerializedName("target")
        TARGET("target");
        private String value;

        PromptEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the wire string, so TARGET prints as target, and that is what the outer
            // toString shows for the field.
            return String.valueOf(value);
        }
    }

    public enum InstructionsEnum {
        @SerializedName("source")
        SOURCE("source"),
        @SerializedName("target")
        TARGET("target");
        private String value;

        InstructionsEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("prompt")
    private PromptEnum prompt = null;

    public enum AnswersEnum {
        @SerializedName("source")
        SOURCE("source"),
        @SerializedName("target")
        TARGET("target");
        private String value;

        AnswersEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("answers")
    private AnswersEnum answers = null;

    public enum SummaryEnum {
        @SerializedName("source")
        SOURCE("source"),
        @SerializedName("target")
        TARGET("target");
        private String value;

        SummaryEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("summary")
    private SummaryEnum summary = null;

    /**
     * List equality is order sensitive, so answer orders [a, b] and [b, a] make two otherwise
     * identical objects unequal.
     */
    @SerializedName("answer_order")
    private List<String> answerOrder = null;

    @SerializedName("paths")
    private QuestionV1.Paths paths = null;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof means an instance of a subclass is never equal to this
        // class, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QuestionsV2ResponseMultipleChoice questionsV2ResponseMultipleChoice = (QuestionsV2ResponseMultipleChoice) o;
        return Objects.equals(this.instructions, questionsV2ResponseMultipleChoice.instructions) &&
                Objects.equals(this.prompt, questionsV2ResponseMultipleChoice.prompt) &&
                Objects.equals(this.answers, questionsV2ResponseMultipleChoice.answers) &&
                Objects.equals(this.summary, questionsV2ResponseMultipleChoice.summary) &&
                Objects.equals(this.answerOrder, questionsV2ResponseMultipleChoice.answerOrder) &&
                Objects.equals(this.paths, questionsV2ResponseMultipleChoice.paths);
    }

    @Override
    public int hashCode() {
        return Objects.hash(instructions, prompt, answers, summary, answerOrder, paths);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class QuestionsV2ResponseMultipleChoice {\n");

        sb.append("    instructions: ").append(formatValue(instructions)).append("\n");
        sb.append("    prompt: ").append(formatValue(prompt)).append("\n");
        sb.append("    answers: ").append(formatValue(answers)).append("\n");
        sb.append("    summary: ").append(formatValue(summary)).append("\n");
        sb.append("    answerOrder: ").append(formatValue(answerOrder)).append("\n");
        sb.append("    paths: ").append(formatValue(paths)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String formatValue(Object o) {
        if (o == null) {
            return "null";
        }
        // Indents every line after the first by four spaces: a value printing as x\ny becomes x\n
        // y, so it nests beneath its label.
        return o.toString().replace("\n", "\n    ");
    }
}
