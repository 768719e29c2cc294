package io.selvotra.android.data.events;

import events.ExerciseLog;

import json.JsonKey;

/**
 * What the user did in a Linguistica360 exercise, each kind with its own values. They are sent in
 * the exercise_complete event's list, like an article's events.
 */
public class Events {

    /** time is the offset in seconds, or null until the log is sent. */
    public static class Event extends ExerciseLog.ExerciseEvent {
        public Event(String type, Long time) {
            super(type, null);
            if (time != null) {
                setTimeOffset(time);
            }
        }
    }

    /** The user moved the seek bar from one position to another, in seconds. */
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

    /** The screen was still open, logged about once a minute. */
    public static class TimeEvent extends Event {
        @JsonKey("part")
        private String part;

        public TimeEvent(Long time, String part) {
            super("time", time);
            this.part = part;
        }
    }

    /** Playback was started (playing true) or paused at a position, in seconds. */
    public static class PlayPauseEvent extends Event {
        @JsonKey("playing")
        private Boolean playing;

        @JsonKey("position")
        private Long position;

        @JsonKey("part")
        private String part;

        public PlayPauseEvent(Long time, boolean playing, long position, String part) {
            super("play_pause", time);
            this.playing = playing;
            this.position = position;
            this.part = part;
        }
    }

    /** A word's tooltip was opened in a section, by its index. */
    public static class TooltipEvent extends Event {
        @JsonKey("part")
        private String part;

        @JsonKey("section")
        private Integer section;

        public TooltipEvent(Long time, String part, int section) {
            super("tooltip", time);
            this.part = part;
            this.section = section;
        }
    }

    /** The article's link was opened. */
    public static class LinkEvent extends Event {
        public LinkEvent(Long time) {
            super("link", time);
        }
    }

    /** The user moved from one part to the other. */
    public static class SectionEvent extends Event {
        @JsonKey("from")
        private String from;

        @JsonKey("to")
        private String to;

        public SectionEvent(Long time, String from, String to) {
            super("section", time);
            this.from = from;
            this.to = to;
        }
    }

    /** The summary was shown at the end of the news part. */
    public static class SummaryEvent extends Event {
        public SummaryEvent(Long time) {
            super("summary", time);
        }
    }
}
