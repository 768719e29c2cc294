/*
 * Retrofit interface for a course's variation reviews under
 * 2.{minor}/courses/{course_uuid}/variation-reviews: starting a review, listing reviews and paging
 * through a review's cards. Every method takes minor first, then courseUuid.
 */
package app.api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import retrofit2.Call;

import model.ReviewCards;
import model.StartedReviewExercise;
import model.ReviewExercises;
import model.VariationReviewRequest;

public interface VariationReviewApi {
    /**
     * Cards are paged by fromCardNo and count; either one left null is omitted from the query, so
     * only the given values are sent.
     */
    @GET("2.{minor}/courses/{course_uuid}/variation-reviews/{review_uuid}/cards")
    @Headers("Content-Type:application/json")
    Call<ReviewCards> getVariationReviewCards(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Path("review_uuid") String reviewUuid, @Query("from_card_no") Integer fromCardNo, @Query("count") Integer count);

    /**
     * Starts a review from the request body and answers with a StartedReviewExercise.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/courses/{course_uuid}/variation-reviews")
    Call<StartedReviewExercise> postVariationReview(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Body VariationReviewRequest variationReviewRequest);

    /**
     * clientUuid is an optional query value, left out of the URL when null.
     */
    @GET("2.{minor}/courses/{course_uuid}/variation-reviews")
    @Headers("Content-Type:application/json")
    Call<ReviewExercises> getVariationReviewList(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Query("client_uuid") String clientUuid);
}
