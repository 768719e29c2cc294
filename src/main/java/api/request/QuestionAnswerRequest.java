package api.request;

import json.JsonKey;

/**
 * Event body for one answered (or skipped) registration question: the question's key and shown
 * text, the chosen answer's key and text, and whether it was skipped. Set only by the constructor.
 */
public class QuestionAnswerRequest {

    public QuestionAnswerRequest(String questionKey, String questionText, String answerKey, String answerText, boolean skipped) {
        this.questionKey = questionKey;
        this.questionText = questionText;
        this.answerKey = answerKey;
        this.answerText = answerText;
        this.skipped = skipped;
    }

    @JsonKey("question_key")
    private final String questionKey;

    @JsonKey("question_text")
    private final String questionText;

    @JsonKey("answer_key")
    private final String answerKey;

    @JsonKey("answer_text")
    private final String answerText;

    @JsonKey("skipped")
    private final boolean skipped;
}
