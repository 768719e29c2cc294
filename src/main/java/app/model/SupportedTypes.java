package app.model;

import java.util.ArrayList;
import java.util.List;

import json.JsonKey;

/**
 * What this client can show: question types and exercise types.
 */
public class SupportedTypes {

    @JsonKey("question_types")
    private List<String> questionTypes = new ArrayList<>();

    @JsonKey("exercise_types")
    private List<String> exerciseTypes = new ArrayList<>();

    public void addQuestionType(String type) {
        questionTypes.add(type);
    }

    public void add(String type) {
        exerciseTypes.add(type);
    }
}
