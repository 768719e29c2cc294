package request;

import json.JsonKey;

/**
 * Payload of a fast-tracking event
 * (urn:selvotra:schemas:events:fast_tracking:difficulty_threshold:4.0): the difficulty threshold
 * the user set on the slider and the number of words it skips.
 */
public class FastTrackingRequest {

    @JsonKey("course_uuid")
    private final String courseUuid;

    @JsonKey("difficulty_threshold")
    private final Float threshold;

    @JsonKey("words")
    private final Integer words;

    public FastTrackingRequest(String courseUuid, Float threshold, Integer words) {
        this.courseUuid = courseUuid;
        this.threshold = threshold;
        this.words = words;
    }

    public Integer getWords() {
        return words;
    }
}
