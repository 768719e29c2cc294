package model;

import app.model.CourseContent;
import app.model.CourseState;
import json.JsonKey;

/**
 * A confusion exercise as the server hands it out: its state and, when there is one to do, its
 * content.
 */
public class Exercise {

    @JsonKey("state")
    private CourseState state;

    @JsonKey("content")
    private CourseContent content;

    public CourseState getState() {
        return state;
    }

    public CourseContent getContent() {
        return content;
    }
}
