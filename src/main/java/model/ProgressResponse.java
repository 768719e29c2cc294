/*
 * Wraps four word counts under a progress object, each read under its JsonKey name. Every count is
 * a boxed Integer, so a missing key yields null, not zero. Unboxing such a value into an int
 * throws NullPointerException.
 */
package model;

import json.JsonKey;

/**
 * The course's learning progress: how many words are unseen, waiting, progressing, mastered.
 */
public class ProgressResponse {

    @JsonKey("progress")
    private Progress progress;

    public Progress getProgress() {
        return progress;
    }

    /**
     * Nothing here ties the four counts to one another or to a total.
     */
    public static class Progress {

        @JsonKey("not_seen")
        private Integer notSeen;

        @JsonKey("repeats_waiting")
        private Integer repeatsWaiting;

        @JsonKey("progressing")
        private Integer progressing;

        @JsonKey("mastered")
        private Integer mastered;

        public Integer getNotSeen() {
            return notSeen;
        }

        public Integer getRepeatsWaiting() {
            return repeatsWaiting;
        }

        public Integer getProgressing() {
            return progressing;
        }

        public Integer getMastered() {
            return mastered;
        }
    }
}
