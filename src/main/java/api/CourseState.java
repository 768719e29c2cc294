package api;

import app.model.CourseState2;
import app.model.CourseStateResponseMetadata;

import json.JsonKey;

/**
 * The course sync answer: its metadata and the course with its questions.
 */
public class CourseState {

    @JsonKey("metadata")
    private CourseStateResponseMetadata metadata;

    @JsonKey("course")
    private CourseState2 course;

    public CourseStateResponseMetadata getMetadata() {
        return metadata;
    }

    public CourseState2 getCourse() {
        return course;
    }
}
