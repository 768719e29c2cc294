/*
 * Retrofit interface for course-level calls: listing public and registered courses, registering
 * for and syncing a course, and reading or changing its variations, voice, lexical units,
 * progress, difficulty distribution and test and repeat summaries. Paths mix three version
 * prefixes, 1., 2. and 3., each followed by minor, so the same minor "7" gives 1.7/courses for
 * getCourses and 3.7/courses/... for getVariationStatsV3. Argument order is not uniform: some
 * methods take minor first and others courseUuid first, and because both are Strings a swapped
 * pair still compiles and builds a wrong URL.
 */
package app.api;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import retrofit2.Call;

import app.model.ActivateResponse;
import api.CoursesResponse;
import app.model.CourseRegisterParameters;
import api.ClientSyncRequest;
import api.CourseState;
import model.ProgressResponse;
import app.model.LexicalUnitPage;
import app.model.OperationResponse;
import app.model.PartnerTestResult;
import app.model.PlacementTest;
import app.model.PublicCourses;
import app.model.UserCourseInformation;
import app.model.VariationInfo;
import app.model.VariationRequest;
import app.model.VariationStats;
import app.model.VoiceRequest;
import api.client.rest.data.model.RepeatSummary;
import api.client.rest.generated.model.WordsRequest;

public interface VariationApi {
    /**
     * courseUuid comes before minor here; this is the only 3. endpoint in the interface.
     */
    @GET("3.{minor}/courses/{course_uuid}/variation-stats")
    @Headers("Content-Type:application/json")
    Call<VariationStats> getVariationStatsV3(@Path("course_uuid") String courseUuid, @Path("minor") String minor);

    /**
     * minor comes first, then course and variation uuids, the same order deleteVariation uses on
     * this path.
     */
    @GET("2.{minor}/courses/{course_uuid}/variations/{variation_uuid}")
    @Headers("Content-Type:application/json")
    Call<VariationInfo> getVariationInfo(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Path("variation_uuid") String variationUuid);

    /**
     * courseUuid comes before minor, unlike getVariationInfo just above.
     */
    @GET("2.{minor}/courses/{course_uuid}/learning-progress")
    @Headers("Content-Type:application/json")
    Call<ProgressResponse> fetchProgress(@Path("course_uuid") String courseUuid, @Path("minor") String minor);

    /**
     * Takes no course uuid; preferredLanguages is a single query string and is left out of the URL
     * when null.
     */
    @GET("1.{minor}/courses/public")
    @Headers("Content-Type:application/json")
    Call<PublicCourses> getCourseListPublic(@Path("minor") String minor, @Query("preferred_languages") String preferredLanguages);

    /**
     * Sets the course's variation from a VariationRequest body with PUT and answers with an
     * ActivateResponse.
     */
    @Headers("Content-Type:application/json")
    @PUT("2.{minor}/courses/{course_uuid}/variation")
    Call<ActivateResponse> putSetVariation(@Path("course_uuid") String courseUuid, @Path("minor") String minor, @Body VariationRequest variationRequest);

    /**
     * Sets the course's voice with PUT; the answer is a generic OperationResponse.
     */
    @Headers("Content-Type:application/json")
    @PUT("2.{minor}/courses/{course_uuid}/voice")
    Call<OperationResponse> putVoice(@Path("course_uuid") String courseUuid, @Path("minor") String minor, @Body VoiceRequest voiceRequest);

    /**
     * DELETE on the same path that getVariationInfo reads.
     */
    @DELETE("2.{minor}/courses/{course_uuid}/variations/{variation_uuid}")
    @Headers("Content-Type:application/json")
    Call<OperationResponse> deleteVariation(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Path("variation_uuid") String variationUuid);

    /**
     * All three query values are boxed and optional; Retrofit omits any that are null, so
     * getCourseLexicalUnits(m, c, null, true, null) sends only onboarding_cards=true.
     */
    @GET("1.{minor}/courses/{course_uuid}/lexical-units")
    @Headers("Content-Type:application/json")
    Call<LexicalUnitPage> getCourseLexicalUnits(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Query("limit") Integer limit, @Query("onboarding_cards") Boolean onboardingCards, @Query("min_context_length") Integer minContextLength);

    /**
     * Reads the course's difficulty distribution into a PlacementTest body.
     */
    @GET("2.{minor}/courses/{course_uuid}/difficulty-distribution")
    @Headers("Content-Type:application/json")
    Call<PlacementTest> getDifficultyDistribution(@Path("course_uuid") String courseUuid, @Path("minor") String minor);

    /** The words of the course waiting for repetition; target is the count a reminder aims at. */
    @GET("1.{minor}/courses/{course_uuid}/repeat-summary")
    @Headers("Content-Type:application/json")
    Call<RepeatSummary> getRepeatSummary(@Path("course_uuid") String courseUuid, @Path("minor") String minor, @Query("target") int target);

    /** Asks for more words in the course. */
    @POST("1.{minor}/courses/{course_uuid}/request-words")
    @Headers("Content-Type:application/json")
    Call<Void> requestWords(@Path("course_uuid") String courseUuid, @Path("minor") String minor, @Body WordsRequest wordsRequest);

    /** The partner onboarding's language test result of the course. */
    @GET("2.{minor}/courses/{course_uuid}/partner-test-result")
    @Headers("Content-Type:application/json")
    Call<PartnerTestResult> getPartnerTestResult(@Path("course_uuid") String courseUuid, @Path("minor") String minor);

    /**
     * Registers for a course with a CourseRegisterParameters body; it is the only call here that
     * answers with UserCourseInformation.
     */
    @Headers("Content-Type:application/json")
    @POST("1.{minor}/courses/{course_uuid}/register")
    Call<UserCourseInformation> registerCourse(@Path("course_uuid") String courseUuid, @Path("minor") String minor, @Body CourseRegisterParameters courseRegisterParameters);

    /**
     * Posts a ClientSyncRequest to the course path itself and receives a CourseState in return.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/courses/{course_uuid}")
    Call<CourseState> syncCourse(@Path("course_uuid") String courseUuid, @Path("minor") String minor, @Body ClientSyncRequest clientSyncRequest);

    /**
     * Lists courses with minor as the only path value; getCourseListPublic is the separate public
     * list.
     */
    @GET("1.{minor}/courses")
    @Headers("Content-Type:application/json")
    Call<CoursesResponse> getCourses(@Path("minor") String minor);
}
