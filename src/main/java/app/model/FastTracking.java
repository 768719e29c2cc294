package app.model;

import com.google.gson.annotations.SerializedName;

import json.JsonKey;

/**
 * The course's placement evaluation (fast tracking): where it stands and whether it was asked.
 */
public class FastTracking {

    @JsonKey("status")
    private Status status;

    public Status getStatus() {
        return status;
    }

    /** Fast tracking runs unless its status is disabled. */
    public Boolean getEnabled() {
        return status != null && status != Status.DISABLED;
    }

    /** The placement evaluation ran (or runs) as fast tracking: it was started and is not disabled. */
    public boolean isFastTracking() {
        return status == Status.EVALUATING || status == Status.IN_PROGRESS || status == Status.ALL_DONE;
    }

    /** The one state that callers ask for: initial, while the placement question is still open. */
    public State getState() {
        return status == Status.INITIAL ? State.INITIAL : null;
    }

    public enum Status {
        @SerializedName("initial") INITIAL,
        @SerializedName("evaluating") EVALUATING,
        @SerializedName("in_progress") IN_PROGRESS,
        @SerializedName("all_done") ALL_DONE,
        @SerializedName("disabled") DISABLED;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    public enum State {
        @SerializedName("initial") INITIAL
    }
}
