package events;

import api.request.ExerciseRequest;

import json.JsonKey;

import java.util.List;

/**
 * An exercise_complete event of an article: the exercise's shared fields and what the user did,
 * each event with its time offset in seconds.
 */
public class ExerciseLog extends ExerciseRequest {

    @JsonKey("events")
    private List<ExerciseEvent> events;

    public ExerciseLog(String exerciseUuid, String type, String courseUuid, String uuid, String level, Object display,
                       Long startTime, Long endTime, Long timeSpent, Boolean fromCache, List<ExerciseEvent> events) {
        super(courseUuid, exerciseUuid, type, uuid, level, display, startTime, endTime, timeSpent, fromCache);
        this.events = events;
    }

    public static class ExerciseEvent {
        @JsonKey("type")
        private String type;

        @JsonKey("value")
        private String value;

        @JsonKey("offset")
        private Long timeOffset;

        public ExerciseEvent(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public void setTimeOffset(long timeOffset) {
            this.timeOffset = timeOffset;
        }
    }
}
