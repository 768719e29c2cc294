/*
 * Abstract base for course documents read from JSON: it carries the schema, a uuid and a
 * CourseInfo with the languages, while DialogLesson and TranslationLesson extend it with their own
 * exercise field and nest exercise types that extend LessonMeta.
 */
package io.selvotra.android.business.model;

import json.JsonKey;

public abstract class CourseResource {

    @JsonKey("schema")
    private String schema;

    @JsonKey("uuid")
    private String uuid;

    @JsonKey("course")
    private CourseInfo course;

    public CourseInfo getCourse() {
        return course;
    }

    public static class CourseInfo {
        @JsonKey("uuid")
        private String uuid;

        @JsonKey("target_language")
        private String targetLanguage;

        @JsonKey("source_language")
        private String sourceLanguage;

        public String getTargetLanguage() {
            return targetLanguage;
        }
    }

    public static abstract class LessonMeta {
        @JsonKey("type")
        private String type;

        @JsonKey("skill")
        private String skill;

        @JsonKey("topic")
        private String topic;

        @JsonKey("level")
        private String level;

        /**
         * Boxed Integer, so order is null, not zero, when not assigned.
         */
        @JsonKey("order")
        private Integer order;

        @JsonKey("category")
        private String category;
    }
}
