/*
 * Wraps the created lesson; getLesson returns it as stored.
 */
package app.model;

import json.JsonKey;

/**
 * A lesson just created.
 */
public class LessonV2Model {

    @JsonKey("lesson")
    private LessonV2 lesson;

    public LessonV2 getLesson() {
        return lesson;
    }
}
