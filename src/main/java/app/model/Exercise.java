package app.model;

import json.JsonKey;

/**
 * An exercise of a text: its uuid, kind and progress. A confusion exercise uses id, text, its
 * practice items and their total instead.
 */
public class Exercise {

    @JsonKey("uuid")
    private String uuid;

    @JsonKey("kind")
    private String kind;

    @JsonKey("progress")
    private Double progress;

    @JsonKey("id")
    private String id;

    @JsonKey("text")
    private String text;

    @JsonKey("practice")
    private java.util.List<ConfusionExerciseChoice> practice = new java.util.ArrayList<>();

    @JsonKey("total")
    private int total;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public java.util.List<ConfusionExerciseChoice> getPractice() {
        return practice;
    }

    public int getTotal() {
        return total;
    }

    public String getUuid() {
        return uuid;
    }

    public String getKind() {
        return kind;
    }

    public Double getProgress() {
        return progress;
    }
}
