package app.model;

import json.JsonKey;

/**
 * Card counts of one day or of the totals, against the daily goal.
 */
public class DailyGoalProgress {

    @JsonKey("total")
    private Integer total;

    @JsonKey("correct")
    private Integer correct;

    @JsonKey("goal")
    private Integer goal;


    @JsonKey("completed_units")
    private Integer completedUnits;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    /** The cards done: the total, which the app counts up for each answer it stores. */
    public Integer getCount() {
        return total;
    }

    public void setCount(Integer count) {
        this.total = count;
    }

    public Integer getCorrect() {
        return correct;
    }

    public void setCorrect(Integer correct) {
        this.correct = correct;
    }

    public Integer getGoal() {
        return goal;
    }

    public void setGoal(Integer goal) {
        this.goal = goal;
    }

    /** The same count as getCount(): the cards done. */
    public Integer getDone() {
        return total;
    }

    public void setDone(Integer done) {
        this.total = done;
    }

    public Integer getCompletedUnits() {
        return completedUnits;
    }

    public void setCompletedUnits(Integer completedUnits) {
        this.completedUnits = completedUnits;
    }
}
