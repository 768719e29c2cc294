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

    // A review answer (urn:selvotra:schemas:events:variation_review:answer:1.0) as it is sent.
    // answered_count is what the review's stored events are read back by (events.AnswerPayload).
    @JsonKey("review_uuid")
    private String reviewUuid;

    @JsonKey("homograph_uuid")
    private String homographUuid;

    @JsonKey("sense_uuid")
    private String senseUuid;

    @JsonKey("context_uuid")
    private String contextUuid;

    @JsonKey("type")
    private String type;

    @JsonKey("card_no")
    private Integer cardNo;

    @JsonKey("answers")
    private java.util.List<String> answers;

    @JsonKey("final")
    private Boolean isFinal;

    @JsonKey("answered_count")
    private Integer answeredCount;

    public AnswerRequest() {
    }

    public AnswerRequest(String courseUuid, String reviewUuid, String lexicalUnitUuid, String homographUuid,
                         String senseUuid, String contextUuid, String type, int cardNo,
                         java.util.List<String> answers, boolean isFinal) {
        this.courseUuid = courseUuid;
        this.reviewUuid = reviewUuid;
        this.word = lexicalUnitUuid;
        this.homographUuid = homographUuid;
        this.senseUuid = senseUuid;
        this.contextUuid = contextUuid;
        this.type = type;
        this.cardNo = cardNo;
        this.answers = answers;
        this.isFinal = isFinal;
        this.answeredCount = cardNo;
    }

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
