package request;

import api.request.AnswerValidation;
import json.JsonKey;

/**
 * A stored guess event (urn:selvotra:schemas:events:guess:0.13) read back for the learning
 * totals: the word answered, the guess value, how long the card was shown and the criteria the
 * guess was graded by.
 */
public class AnswerRequest {

    @JsonKey("course_uuid")
    private String courseUuid;

    @JsonKey("lexical_unit_uuid")
    private String word;

    @JsonKey("guess")
    private Float guess;

    @JsonKey("shown_offset")
    private Long shownOffset;

    @JsonKey("evaluation_criteria")
    private AnswerValidation validation;

    @JsonKey("details")
    private Object details;

    public String getWord() {
        return word;
    }

    public Float getGuess() {
        return guess;
    }

    public Long getShownOffset() {
        return shownOffset;
    }

    public AnswerValidation getValidation() {
        return validation;
    }

    public Object getDetails() {
        return details;
    }
}
