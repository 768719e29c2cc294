/*
 * Holds the ids of the cards to remove; setCardIds keeps the list it is given, not a copy.
 */
package app.model;

import java.util.List;

import json.JsonKey;

/**
 * Removes cards from a lesson.
 */
public class DeleteCardsRequest {

    @JsonKey("card_ids")
    private List<Integer> cardIds;

    public List<Integer> getCardIds() {
        return cardIds;
    }

    public void setCardIds(List<Integer> cardIds) {
        this.cardIds = cardIds;
    }
}
