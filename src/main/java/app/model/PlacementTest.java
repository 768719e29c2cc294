package app.model;

import java.util.List;

import json.JsonKey;

/**
 * How the course's words spread over difficulty, bucket by bucket.
 */
public class PlacementTest {

    @JsonKey("buckets")
    private List<DifficultyDistributionBucket> buckets;

    public List<DifficultyDistributionBucket> getBuckets() {
        return buckets;
    }
}
