package model;

import app.model.VariationReviewItem;

import java.util.List;

import json.JsonKey;

/**
 * The course's variation reviews, and the last event sn the server counted.
 */
public class ReviewExercises {

    @JsonKey("client_sn")
    private Long clientSn;

    @JsonKey("reviews")
    private List<VariationReviewItem> reviews;

    public Long getClientSn() {
        return clientSn;
    }

    public List<VariationReviewItem> getReviews() {
        return reviews;
    }
}
