/*
 * Holds one boxed count of completed cards, which is null until it is set.
 */
package app.model;

import json.JsonKey;

/**
 * Completed card sets.
 */
public class SetTotals {

    @JsonKey("cards_completed")
    private Integer cardsCompleted;

    public Integer getCardsCompleted() {
        return cardsCompleted;
    }

    public void setCardsCompleted(Integer cardsCompleted) {
        this.cardsCompleted = cardsCompleted;
    }
}
