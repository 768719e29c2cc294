/*
 * Holds the server's answer to starting a variation review: the review item and its first cards,
 * both filled from JSON by their keyed fields and read through getters.
 */
package model;

import app.model.VariationReviewCard;
import app.model.VariationReviewItem;

import java.util.List;

import json.JsonKey;

/**
 * A variation review just started, with its first cards.
 */
public class StartedReviewExercise {

    @JsonKey("review")
    private VariationReviewItem review;

    @JsonKey("cards")
    private List<VariationReviewCard> cards;

    public VariationReviewItem getReview() {
        return review;
    }

    public List<VariationReviewCard> getCards() {
        return cards;
    }
}
