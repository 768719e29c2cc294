package events;

import json.JsonKey;

/**
 * A stored review answer event (urn:selvotra:schemas:events:variation_review:answer:1.0) read
 * back: which review it belongs to and how many of its cards had been answered.
 */
public class AnswerPayload {

    @JsonKey("review_uuid")
    private String reviewUuid;

    @JsonKey("answered_count")
    private int answeredCount;

    public String getReviewUuid() {
        return reviewUuid;
    }

    public int getAnsweredCount() {
        return answeredCount;
    }
}
