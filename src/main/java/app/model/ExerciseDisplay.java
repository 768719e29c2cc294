/*
 * Read-only display settings for an exercise. For each of six parts (title, description,
 * instructions, prompt, summary and answers) it records whether the part uses the source or the
 * target side. Each part has its own two-constant enum with the same source and target strings, so
 * one part's value cannot be assigned to another part's field. equals, hashCode and toString cover
 * all six fields, and toString prints the lower-case side strings.
 */
package app.model;

import java.util.Objects;

import json.JsonKey;

public class ExerciseDisplay {

    /**
     * Each field stays null until set, and the getters return that null as is.
     */
    @JsonKey("title")
    private TitleSide title = null;

    @JsonKey("description")
    private DescriptionSide description = null;

    @JsonKey("instructions")
    private InstructionsSide instructions = null;

    @JsonKey("prompt")
    private PromptSide prompt = null;

    @JsonKey("summary")
    private SummarySide summary = null;

    @JsonKey("answers")
    private AnswersSide answers = null;

    /**
     * Shifts every line after the first right by four spaces so multi-line values nest under their
     * label.
     */
    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    public TitleSide getTitle() {
        return title;
    }

    public DescriptionSide getDescription() {
        return description;
    }

    public SummarySide getSummary() {
        return summary;
    }

    public AnswersSide getAnswers() {
        return answers;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExerciseDisplay exerciseDisplay = (ExerciseDisplay) o;
        // Two displays are equal only when every part has the same side or is null in both.
        return Objects.equals(this.title, exerciseDisplay.title) &&
                Objects.equals(this.description, exerciseDisplay.description) &&
                Objects.equals(this.instructions, exerciseDisplay.instructions) &&
                Objects.equals(this.prompt, exerciseDisplay.prompt) &&
                Objects.equals(this.summary, exerciseDisplay.summary) &&
                Objects.equals(this.answers, exerciseDisplay.answers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, description, instructions, prompt, summary, answers);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ExerciseDisplay {\n");

        sb.append("    title: ").append(toIndentedString(title)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    instructions: ").append(toIndentedString(instructions)).append("\n");
        sb.append("    prompt: ").append(toIndentedString(prompt)).append("\n");
        sb.append("    summary: ").append(toIndentedString(summary)).append("\n");
        sb.append("    answers: ").append(toIndentedString(answers)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Each side enum maps its constants to "source" and "target" and returns that string from
     * toString. The six enums are separate types with identical values, so changing one leaves the
     * others unchanged.
     */
    public enum TitleSide {
        @JsonKey("source")
        SOURCE("source"),

        @JsonKey("target")
        TARGET("target");

        private String value;

        TitleSide(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public enum DescriptionSide {
        @JsonKey("source")
        SOURCE("source"),

        @JsonKey("target")
        TARGET("target");

        private String value;

        DescriptionSide(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public enum InstructionsSide {
        @JsonKey("source")
        SOURCE("source"),

        @JsonKey("target")
        TARGET("target");

        private String value;

        InstructionsSide(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public enum PromptSide {
        @JsonKey("source")
        SOURCE("source"),

        @JsonKey("target")
        TARGET("target");

        private String value;

        PromptSide(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public enum SummarySide {
        @JsonKey("source")
        SOURCE("source"),

        @JsonKey("target")
        TARGET("target");

        private String value;

        SummarySide(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * AnswersSide follows the same two-value pattern; a constant from another side enum cannot be
     * passed where an AnswersSide is expected.
     */
    public enum AnswersSide {
        @JsonKey("source")
        SOURCE("source"),

        @JsonKey("target")
        TARGET("target");

        private String value;

        AnswersSide(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
