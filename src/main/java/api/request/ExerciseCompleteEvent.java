package api.request;

import java.util.List;

import json.JsonKey;

/**
 * The exercise_complete event of a dialog exercise: the exercise, the sides it was shown in, its
 * timing and the answers given to its lines.
 */
public class ExerciseCompleteEvent {

    /**
     * One answer to a dialog line, by the line's index; the offset is set when the event is sent.
     */
    public static class ExerciseEventItem {
        @JsonKey("type")
        private String type;

        @JsonKey("line")
        private int line;

        @JsonKey("answer")
        private String answer;

        @JsonKey("offset")
        private Long timeOffset;

        ExerciseEventItem(String type, int line, String answer) {
            this.type = type;
            this.line = line;
            this.answer = answer;
        }

        public void setTimeOffset(long timeOffset) {
            this.timeOffset = timeOffset;
        }
    }

    /**
     * A line passed without a transcript, skipped through the help overlay or the status text.
     */
    public static class ExerciseAnswerEvent extends ExerciseEventItem {
        @JsonKey("skipped")
        private boolean skipped;

        public ExerciseAnswerEvent(int line, String answer, boolean skipped) {
            super("skip", line, answer);
            this.skipped = skipped;
        }
    }

    /**
     * A spoken line: what the recognizer heard and its similarity to the line.
     */
    public static class ExerciseTextAnswerEvent extends ExerciseEventItem {
        @JsonKey("transcript")
        private String transcript;

        @JsonKey("score")
        private float score;

        public ExerciseTextAnswerEvent(int line, String answer, String transcript, float score) {
            super("speech", line, answer);
            this.transcript = transcript;
            this.score = score;
        }
    }

    @JsonKey("course_uuid")
    private String courseUuid;

    @JsonKey("exercise_uuid")
    private String exerciseUuid;

    @JsonKey("type")
    private String type;

    @JsonKey("uuid")
    private String uuid;

    @JsonKey("display")
    private Object display;

    @JsonKey("start_time")
    private long startTime;

    @JsonKey("end_time")
    private long endTime;

    @JsonKey("time_spent")
    private long timeSpent;

    @JsonKey("from_cache")
    private boolean fromCache;

    @JsonKey("events")
    private List<ExerciseEventItem> events;

    public ExerciseCompleteEvent(String courseUuid, String exerciseUuid, String type, String uuid, Object display,
                                 long startTime, long endTime, long timeSpent, boolean fromCache,
                                 List<ExerciseEventItem> events) {
        this.courseUuid = courseUuid;
        this.exerciseUuid = exerciseUuid;
        this.type = type;
        this.uuid = uuid;
        this.display = display;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeSpent = timeSpent;
        this.fromCache = fromCache;
        this.events = events;
    }
}
