package app.model;

import java.util.List;

import json.JsonKey;

/**
 * The cards added to a lesson.
 */
public class AddCardsResult {

    @JsonKey("cards")
    private List<LessonCard> cards;

    public List<LessonCard> getCards() {
        return cards;
    }
}
