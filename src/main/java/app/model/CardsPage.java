package app.model;

import java.util.List;

import json.JsonKey;

/**
 * The cards of a lesson after it changed size.
 */
public class CardsPage {

    @JsonKey("cards")
    private List<LessonCard> cards;
    @JsonKey("removed_ids") public List<Integer> removedIds;

    public List<LessonCard> getCards() {
        return cards;
    }
}
