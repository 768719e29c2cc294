/*
 * Models a translation exercise read from JSON; the path to its data runs getExercise, then
 * getContent. ExerciseContent holds the texts as SourceTarget pairs of source and target strings,
 * plus a script, an audio hash, grammar hint keys and a list of AnswerOption choices, each with an
 * id, texts and a correct flag.
 */
package io.selvotra.android.business.model;

import java.util.List;

import json.JsonKey;

public class TranslationLesson extends CourseResource {

    @JsonKey("exercise")
    private TranslationExercise exercise;

    public TranslationExercise getExercise() {
        return exercise;
    }

    public static class TranslationExercise extends LessonMeta {
        @JsonKey("content")
        private ExerciseContent content;

        public ExerciseContent getContent() {
            return content;
        }
    }

    public static class SourceTarget {
        @JsonKey("source")
        private String source;

        @JsonKey("target")
        private String target;

        public String getSource() {
            return source;
        }

        public String getTarget() {
            return target;
        }
    }

    public static class AnswerOption {
        @JsonKey("id")
        private String id;

        /**
         * Boxed Boolean, so correct is null when not assigned; testing it with if
         * (option.getCorrect()) then throws NullPointerException, while
         * Boolean.TRUE.equals(option.getCorrect()) treats null as false.
         */
        @JsonKey("correct")
        private Boolean correct;

        @JsonKey("source")
        private String source;

        @JsonKey("target")
        private String target;

        public Boolean getCorrect() {
            return correct;
        }

        public String getId() {
            return id;
        }

        public String getSource() {
            return source;
        }

        public String getTarget() {
            return target;
        }
    }

    public static class ExerciseContent {
        /**
         * grammarHintKeys is read from JSON but has no getter.
         */
        @JsonKey("title")
        private SourceTarget title;

        @JsonKey("description")
        private SourceTarget description;

        @JsonKey("instructions")
        private SourceTarget instructions;

        /**
         * Unlike the neighbouring text fields, script is a plain String, not a SourceTarget pair.
         */
        @JsonKey("script")
        private String script;

        @JsonKey("prompt")
        private SourceTarget prompt;

        @JsonKey("summary")
        private SourceTarget summary;

        @JsonKey("grammar_hint_keys")
        private List<String> grammarHintKeys;

        @JsonKey("audio_hash")
        private String audioHash;

        /**
         * Null until assigned; answers keep the list order they are given, with no sorting and no
         * check here that exactly one option is correct.
         */
        @JsonKey("answers")
        private List<AnswerOption> answers;

        public SourceTarget getTitle() {
            return title;
        }

        public SourceTarget getDescription() {
            return description;
        }

        public List<AnswerOption> getAnswers() {
            return answers;
        }

        public String getAudioHash() {
            return audioHash;
        }

        public SourceTarget getInstructions() {
            return instructions;
        }

        public SourceTarget getPrompt() {
            return prompt;
        }

        public String getScript() {
            return script;
        }

        public SourceTarget getSummary() {
            return summary;
        }
    }
}
