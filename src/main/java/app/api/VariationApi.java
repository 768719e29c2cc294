package app.api;

import http.Body;
import http.DELETE;
import http.GET;
import http.Headers;
import http.POST;
import http.PUT;
import http.Path;
import http.Query;

import rest.ApiCall;

import app.model.ActivateResponse;
import model.CourseList;
import app.model.CourseRegisterParameters;
import model.CourseUpdateRequest;
import model.CourseUpdateResponse;
import model.LearningProgress;
import app.model.LexicalUnitPage;
import app.model.OperationResponse;
import app.model.PlacementTest;
import model.PublicCourseList;
import app.model.UserCourseInformation;
import app.model.VariationInfo;
import app.model.VariationRequest;
import app.model.VariationStats;
import model.VoiceUploadParameters;

/**
 * Path values are bound by annotation name, not by position, and argument order varies here. Some
 * methods take courseUuid first, others minor first. Both are Strings, so a swap still compiles.
 */
public interface VariationApi {
    /**
     * Only this endpoint uses major version 3. For minor "1" the path is
     * "3.1/courses/{course_uuid}/variation-stats".
     */
    @GET("3.{minor}/courses/{course_uuid}/variation-stats")
    @Headers("Content-Type:application/json")
    ApiCall<VariationStats> getVariationStats(@Path("course_uuid") String courseUuid, @Path("minor") String minor);

    @GET("2.{minor}/courses/{course_uuid}/variations/{variation_uuid}")
    @Headers("Content-Type:application/json")
    ApiCall<VariationInfo> getVariation(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Path("variation_uuid") String variationUuid);

    @GET("2.{minor}/courses/{course_uuid}/learning-progress")
    @Headers("Content-Type:application/json")
    ApiCall<LearningProgress> getLearningProgress(@Path("course_uuid") String courseUuid, @Path("minor") String minor);

    /**
     * Public course listing, registration and the plain course list stay on major version 1.
     */
    @GET("1.{minor}/courses/public")
    @Headers("Content-Type:application/json")
    ApiCall<PublicCourseList> getPublicCourses(@Path("minor") String minor, @Query("preferred_languages") String preferredLanguages);

    /**
     * Writes through the singular "variation" path, while reading and deleting use
     * "variations/{variation_uuid}".
     */
    @Headers("Content-Type:application/json")
    @PUT("2.{minor}/courses/{course_uuid}/variation")
    ApiCall<ActivateResponse> updateVariation(@Path("course_uuid") String courseUuid, @Path("minor") String minor, @Body VariationRequest variationRequest);

    @Headers("Content-Type:application/json")
    @PUT("2.{minor}/courses/{course_uuid}/voice")
    ApiCall<OperationResponse> uploadVoice(@Path("course_uuid") String courseUuid, @Path("minor") String minor, @Body VoiceUploadParameters voiceUploadParameters);

    /**
     * Same path as getVariation; only the HTTP method differs.
     */
    @DELETE("2.{minor}/courses/{course_uuid}/variations/{variation_uuid}")
    @Headers("Content-Type:application/json")
    ApiCall<OperationResponse> deleteVariation(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Path("variation_uuid") String variationUuid);

    /**
     * limit, onboardingCards and minContextLength are boxed, so callers may pass null.
     */
    @GET("1.{minor}/courses/{course_uuid}/lexical-units")
    @Headers("Content-Type:application/json")
    ApiCall<LexicalUnitPage> getLexicalUnits(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Query("limit") Integer limit, @Query("onboarding_cards") Boolean onboardingCards, @Query("min_context_length") Integer minContextLength);

    @GET("2.{minor}/courses/{course_uuid}/difficulty-distribution")
    @Headers("Content-Type:application/json")
    ApiCall<PlacementTest> getDifficultyDistribution(@Path("course_uuid") String courseUuid, @Path("minor") String minor);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/courses/{course_uuid}/register")
    ApiCall<UserCourseInformation> registerCourse(@Path("course_uuid") String courseUuid, @Path("minor") String minor, @Body CourseRegisterParameters courseRegisterParameters);

    @Headers("Content-Type:application/json")
    @POST("2.{minor}/courses/{course_uuid}")
    ApiCall<CourseUpdateResponse> updateCourse(@Path("course_uuid") String courseUuid, @Path("minor") String minor, @Body CourseUpdateRequest courseUpdateRequest);

    @GET("1.{minor}/courses")
    @Headers("Content-Type:application/json")
    ApiCall<CourseList> getCourses(@Path("minor") String minor);
}
