package app.model;

import java.util.List;

import json.JsonKey;

/**
 * The user's lessons of a course.
 */
public class LessonList {

    @JsonKey("lessons")
    private List<LessonV2> lessons;

    public List<LessonV2> getLessons() {
        return lessons;
    }
}
