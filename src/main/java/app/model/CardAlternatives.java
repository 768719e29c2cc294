package app.model;

import java.util.List;

import json.JsonKey;

/**
 * Other cards the server offers in place of a lesson card.
 */
public class CardAlternatives {

    @JsonKey("alternatives")
    private List<LessonCard> alternatives;

    public List<LessonCard> getAlternatives() {
        return alternatives;
    }
}
