package io.selvotra.android.base.data.events;

import json.JsonKey;

import java.util.List;

/**
 * An exercise_complete event of a Linguistica360 exercise: who did it in which course, its start
 * and end offsets, whether it was completed, and what the user did, each event with its time in
 * seconds.
 */
public class LinguisticaExerciseResult {

    @JsonKey("user_id")
    private String userId;

    @JsonKey("account_id")
    private String accountId;

    @JsonKey("course_uuid")
    private String courseUuid;

    @JsonKey("base")
    private String base;

    @JsonKey("exercise_id")
    private String exerciseId;

    @JsonKey("variation")
    private Object variation;

    @JsonKey("start_time")
    private Long startTime;

    @JsonKey("end_time")
    private Long endTime;

    @JsonKey("time_spent")
    private Long timeSpent;

    @JsonKey("completed")
    private Boolean completed;

    @JsonKey("events")
    private List<Event> events;

    public LinguisticaExerciseResult(String userId, String accountId, String courseUuid, String base, String exerciseId, Object variation,
                                     Long startTime, Long endTime, Long timeSpent, Boolean completed, List<Event> events) {
        this.userId = userId;
        this.accountId = accountId;
        this.courseUuid = courseUuid;
        this.base = base;
        this.exerciseId = exerciseId;
        this.variation = variation;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeSpent = timeSpent;
        this.completed = completed;
        this.events = events;
    }

    public static class Event {
        @JsonKey("type")
        private String type;

        @JsonKey("time")
        private Long time;

        Event(String type, Long time) {
            this.type = type;
            this.time = time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /** The user moved from one part to another. */
    public static class PartChangeEvent extends Event {
        @JsonKey("from")
        private String from;

        @JsonKey("to")
        private String to;

        public PartChangeEvent(Long time, String from, String to) {
            super("part_change", time);
            this.from = from;
            this.to = to;
        }
    }

    /** A word of a part's section was tapped and its tooltip shown. */
    public static class TooltipEvent extends Event {
        @JsonKey("part")
        private String part;

        @JsonKey("section")
        private Integer section;

        public TooltipEvent(Long time, String part, Integer section) {
            super("tooltip", time);
            this.part = part;
            this.section = section;
        }
    }

    /** The partner's page was opened. */
    public static class LinkEvent extends Event {
        public LinkEvent(Long time) {
            super("link", time);
        }
    }

    /** The exercise was completed. */
    public static class CompleteEvent extends Event {
        public CompleteEvent(Long time) {
            super("complete", time);
        }
    }

    /** Another minute was spent in a part. */
    public static class TimeEvent extends Event {
        @JsonKey("part")
        private String part;

        public TimeEvent(Long time, String part) {
            super("time", time);
            this.part = part;
        }
    }

    /** The audio was moved from one position to another, in seconds. */
    public static class SeekEvent extends Event {
        @JsonKey("from")
        private Long from;

        @JsonKey("to")
        private Long to;

        @JsonKey("part")
        private String part;

        public SeekEvent(Long time, Long from, Long to, String part) {
            super("seek", time);
            this.from = from;
            this.to = to;
            this.part = part;
        }
    }

    /** The audio was started (play true) or paused at a position, in seconds. */
    public static class PlayEvent extends Event {
        @JsonKey("play")
        private Boolean play;

        @JsonKey("position")
        private Long position;

        @JsonKey("part")
        private String part;

        public PlayEvent(Long time, Boolean play, Long position, String part) {
            super("play", time);
            this.play = play;
            this.position = position;
            this.part = part;
        }
    }
}
