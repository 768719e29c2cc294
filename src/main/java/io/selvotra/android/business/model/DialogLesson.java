/*
 * Models a dialog lesson read from JSON. The path to the spoken lines runs getExercise, then
 * getContent, then getDialog; each DialogLine pairs a prompt with its Speaker, whose voices each
 * carry a uuid and a speed, plus an audio hash and speech substitutions. Text shown around the
 * dialog, such as title, intro and summary, comes as LocalizedText pairs of source and target
 * strings. Line translations reuse DictionaryEntry.Translation rather than a type of their own.
 */
package io.selvotra.android.business.model;

import java.util.List;
import java.util.Map;

import json.JsonKey;

public class DialogLesson extends CourseResource {

    @JsonKey("exercise")
    private DialogExercise exercise;

    public DialogExercise getExercise() {
        return exercise;
    }

    public static class DialogExercise extends LessonMeta {
        @JsonKey("content")
        private DialogContent content;

        public DialogContent getContent() {
            return content;
        }
    }

    public static class Voice {
        @JsonKey("uuid")
        private String uuid;

        @JsonKey("speed")
        private String speed;

        @JsonKey("name")
        private String name;

        /**
         * Boxed Float, so an absent duration stays null, and unboxing it to float would throw
         * NullPointerException.
         */
        @JsonKey("duration")
        private Float duration;

        public String getSpeed() {
            return speed;
        }

        public String getUuid() {
            return uuid;
        }
    }

    public static class Speaker {
        @JsonKey("type")
        private String type;

        @JsonKey("voice_uuid")
        private String voiceUuid;

        @JsonKey("voices")
        private List<Voice> voices;

        public String getType() {
            return type;
        }

        public List<Voice> getVoices() {
            return voices;
        }
    }

    public static class DialogLine {
        @JsonKey("speaker")
        private Speaker speaker;

        @JsonKey("prompt")
        private String prompt;

        /**
         * Shares DictionaryEntry.Translation, so isRaw and the begin and end translation fields
         * apply to dialog lines as well.
         */
        @JsonKey("translations")
        private List<DictionaryEntry.Translation> translations;

        @JsonKey("parsed")
        private List<Object> parsed;

        /**
         * getSpeechSubstitutions returns this map itself, so edits by a caller change the line's
         * stored substitutions.
         */
        @JsonKey("speech_substitutions")
        private Map<String, String> speechSubstitutions;

        @JsonKey("audio_hash")
        private String audioHash;

        public String getAudioHash() {
            return audioHash;
        }

        public String getPrompt() {
            return prompt;
        }

        public Speaker getSpeaker() {
            return speaker;
        }

        public Map<String, String> getSpeechSubstitutions() {
            return speechSubstitutions;
        }
    }

    public static class Illustration {
        /**
         * The JSON key is the literal image/png, slash included, so the field may be renamed
         * freely but the key string must stay exact.
         */
        @JsonKey("image/png")
        private String image;
    }

    public static class LocalizedText {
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

    public static class DialogSection {
        @JsonKey("title")
        private LocalizedText title;

        @JsonKey("content")
        private LocalizedText content;

        @JsonKey("illustration")
        private Illustration illustration;

        public LocalizedText getContent() {
            return content;
        }

        public LocalizedText getTitle() {
            return title;
        }
    }

    public static class DialogContent {
        @JsonKey("title")
        private LocalizedText title;

        @JsonKey("intro")
        private LocalizedText intro;

        @JsonKey("description")
        private LocalizedText description;

        /**
         * Unlike title, intro and description, summary is a full DialogSection, so it may carry a
         * title, body text and an illustration.
         */
        @JsonKey("summary")
        private DialogSection summary;

        @JsonKey("dialog")
        private List<DialogLine> dialog;

        public List<DialogLine> getDialog() {
            return dialog;
        }

        public DialogSection getSummary() {
            return summary;
        }
    }
}
