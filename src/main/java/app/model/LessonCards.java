package app.model;

import java.util.List;

import json.JsonKey;

/**
 * The cards of a lesson.
 */
public class LessonCards {

    @JsonKey("cards")
    private List<LessonCard> cards;

    public List<LessonCard> getCards() {
        return cards;
    }
}
