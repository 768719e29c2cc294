/*
 * Four separate boxed counts, each null until it is set.
 */
package app.model;

import json.JsonKey;

/**
 * Card flips: how many, and how many of them were right or wrong.
 */
public class FlipCounts {

    /**
     * The class keeps no link between count, total and the right and wrong flips; each setter
     * changes only its own field, so callers must keep them consistent themselves.
     */
    @JsonKey("count")
    private Integer count;

    @JsonKey("total")
    private Integer total;

    @JsonKey("correct_flips")
    private Integer correctFlips;

    @JsonKey("wrong_flips")
    private Integer wrongFlips;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getCorrectFlips() {
        return correctFlips;
    }

    public void setCorrectFlips(Integer correctFlips) {
        this.correctFlips = correctFlips;
    }

    public Integer getWrongFlips() {
        return wrongFlips;
    }

    public void setWrongFlips(Integer wrongFlips) {
        this.wrongFlips = wrongFlips;
    }
}
