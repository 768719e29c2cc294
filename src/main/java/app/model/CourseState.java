package app.model;

import json.JsonKey;

/**
 * The user's confusion exercise state: how many practice items are waiting and the current score
 * that the content's threshold is compared with.
 */
public class CourseState {

    @JsonKey("total")
    private int total;

    @JsonKey("value")
    private double value;

    public int getTotal() {
        return total;
    }

    public double getValue() {
        return value;
    }
}
