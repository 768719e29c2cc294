package app.model;

import java.util.ArrayList;
import java.util.List;

import json.JsonKey;

/**
 * The content of one confusion exercise session: its exercises, how many practice items they
 * hold, and the score at or below which the confusion content counts as seen.
 */
public class CourseContent {

    @JsonKey("exercises")
    private List<Exercise> exercises = new ArrayList<>();

    @JsonKey("practice_count")
    private int practiceCount;

    @JsonKey("threshold")
    private double threshold;

    public List<Exercise> getExercises() {
        return exercises;
    }

    public int getPracticeCount() {
        return practiceCount;
    }

    public double getThreshold() {
        return threshold;
    }
}
