/*
 * Holds the outcome of a submitted answer as read from JSON, each field bound to the key named in
 * its @JsonKey; the setters let callers overwrite correctness, first answer and guess value after
 * loading.
 */
package io.selvotra.android.business.model;

import java.util.ArrayList;
import java.util.List;

import json.JsonKey;

public class AnswerResult {
    @JsonKey("first_answer")
    private String firstAnswer;

    /**
     * Starts as an empty list, as does allEntries, so both getters return an empty list rather
     * than null unless the field is reassigned; they hand out the list itself, so changes made by
     * a caller show up here.
     */
    @JsonKey("events")
    private List<Object> events = new ArrayList<>();

    @JsonKey("all_entries")
    private List<String> allEntries = new ArrayList<>();

    @JsonKey("is_correct")
    private Boolean isCorrect;

    @JsonKey("guess_value")
    private Float guessValue;

    public List<String> getAllEntries() {
        return allEntries;
    }

    public Boolean getIsCorrect() {
        return isCorrect;
    }

    public List<Object> getEvents() {
        return events;
    }

    public String getFirstAnswer() {
        return firstAnswer;
    }

    public Float getGuessValue() {
        return guessValue;
    }

    public void setIsCorrect(Boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setFirstAnswer(String firstAnswer) {
        this.firstAnswer = firstAnswer;
    }

    public void setGuessValue(Float guessValue) {
        this.guessValue = guessValue;
    }
}
