package model;

import app.model.VariationReviewCard;

import java.util.List;

import json.JsonKey;

/**
 * A page of a review's cards.
 */
public class ReviewCards {

    @JsonKey("cards")
    private List<VariationReviewCard> cards;

    public List<VariationReviewCard> getCards() {
        return cards;
    }
}
