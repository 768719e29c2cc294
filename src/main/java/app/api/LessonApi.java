/*
 * Retrofit interface for the version 2 lesson endpoints: reading lessons and their cards, posting
 * lesson files, creating lessons with cards, resizing, editing, deleting and publishing them.
 * Every path begins with 2.{minor}, so a minor of "4" turns getLessonV2 into a request for
 * 2.4/lessons/{lesson_uuid} relative to the base URL. Each method only builds a Call, and nothing
 * is sent until the caller executes or enqueues it. minor always comes first and, where a lesson
 * uuid is taken, it comes second; both are Strings, so the compiler cannot catch them swapped.
 */
package app.api;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import retrofit2.Call;

import app.model.AddCardsResult;
import app.model.AddFileResult;
import app.model.CardAlternatives;
import app.model.CardsPage;
import app.model.DeleteCardsRequest;
import app.model.DeleteResult;
import app.model.ExtendVariationRequest;
import app.model.LessonCard;
import app.model.LessonCards;
import app.model.LessonList;
import app.model.LessonPublishingStatus;
import app.model.LessonV2;
import app.model.LessonV2Model;
import app.model.NewLesson;
import app.model.OcrStatusResponse;
import app.model.PostAddCardsRequest;
import app.model.PostLessonFilesRequest;
import app.model.PublishLessonRequest;
import app.model.ResizeLessonRequest;

public interface LessonApi {
    /**
     * Returns the cards of one lesson; a null lessonUuid makes Retrofit throw instead of sending a
     * request.
     */
    @GET("2.{minor}/lessons/{lesson_uuid}/cards")
    @Headers("Content-Type:application/json")
    Call<LessonCards> getLessonCardsV2(@Path("minor") String minor, @Path("lesson_uuid") String lessonUuid);

    /**
     * courseUuid is a query value, not a path value, so null leaves course_uuid out of the URL
     * rather than failing.
     */
    @GET("2.{minor}/lessons")
    @Headers("Content-Type:application/json")
    Call<LessonList> getLessonsV2(@Path("minor") String minor, @Query("course_uuid") String courseUuid);

    /**
     * The resize answer is a CardsPage, not the lesson itself.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/lessons/{lesson_uuid}/resize")
    Call<CardsPage> resizeLessonV2(@Path("minor") String minor, @Path("lesson_uuid") String lessonUuid, @Body ResizeLessonRequest resizeLessonRequest);

    /**
     * Deletes selected cards through a POST body; removing the whole lesson is the DELETE in
     * deleteLessonV2.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/lessons/{lesson_uuid}/delete-cards")
    Call<DeleteResult> deleteCardsV2(@Path("minor") String minor, @Path("lesson_uuid") String lessonUuid, @Body DeleteCardsRequest deleteCardsRequest);

    /**
     * The path carries no lesson uuid; the files are described only by the request body.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/lessons/files")
    Call<AddFileResult> postLessonFilesV2(@Path("minor") String minor, @Body PostLessonFilesRequest postLessonFilesRequest);

    /**
     * getPublishingStatusV2, extendVariationV2 and getLessonFileOCRStatusV2 take an optional boxed wait
     * query value.
     */
    @GET("2.{minor}/lessons/{lesson_uuid}/publishing-status")
    @Headers("Content-Type:application/json")
    Call<LessonPublishingStatus> getPublishingStatusV2(@Path("minor") String minor, @Path("lesson_uuid") String lessonUuid, @Query("wait") Integer wait);

    /**
     * The wait query comes after the body here, unlike getPublishingStatusV2; Retrofit binds by
     * annotation, so only the order of arguments at the call site differs.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/lessons/create-variation-extension")
    Call<LessonV2> extendVariationV2(@Path("minor") String minor, @Body ExtendVariationRequest extendVariationRequest, @Query("wait") Integer wait);

    /**
     * Adds cards to an existing lesson, while createLessonsWithCardsV2 makes a new one.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/lessons/{lesson_uuid}/add-cards")
    Call<AddCardsResult> postAddCardsV2(@Path("minor") String minor, @Path("lesson_uuid") String lessonUuid, @Body PostAddCardsRequest postAddCardsRequest);

    /**
     * Deletes the lesson itself and answers with the same DeleteResult type as deleteCardsV2.
     */
    @DELETE("2.{minor}/lessons/{lesson_uuid}")
    @Headers("Content-Type:application/json")
    Call<DeleteResult> deleteLessonV2(@Path("minor") String minor, @Path("lesson_uuid") String lessonUuid);

    @GET("2.{minor}/lessons/{lesson_uuid}")
    @Headers("Content-Type:application/json")
    Call<LessonV2> getLessonV2(@Path("minor") String minor, @Path("lesson_uuid") String lessonUuid);

    /**
     * Its response type is LessonV2Model, not the LessonV2 that getLessonV2 and publishLessonV2
     * return.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/lessons/create-with-cards")
    Call<LessonV2Model> createLessonsWithCardsV2(@Path("minor") String minor, @Body NewLesson newLesson);

    @Headers("Content-Type:application/json")
    @POST("2.{minor}/lessons/{lesson_uuid}/publish")
    Call<LessonV2> publishLessonV2(@Path("minor") String minor, @Path("lesson_uuid") String lessonUuid, @Body PublishLessonRequest publishLessonRequest);

    /**
     * cardId is a boxed Integer path value: Retrofit rejects null, and a value such as 12 becomes
     * the segment cards/12/alternatives.
     */
    @GET("2.{minor}/lessons/{lesson_uuid}/cards/{card_id}/alternatives")
    @Headers("Content-Type:application/json")
    Call<CardAlternatives> getCardAlternativesV2(@Path("minor") String minor, @Path("lesson_uuid") String lessonUuid, @Path("card_id") Integer cardId);

    /**
     * Posts a LessonCard body to the path of one card and answers with a LessonCard.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/lessons/{lesson_uuid}/cards/{card_id}")
    Call<LessonCard> postLessonCardV2(@Path("minor") String minor, @Path("lesson_uuid") String lessonUuid, @Path("card_id") Integer cardId, @Body LessonCard lessonCard);

    /**
     * Reads OCR status by file uuid rather than lesson uuid; a null wait is left out of the query.
     */
    @GET("2.{minor}/lessons/files/{file_uuid}/ocr-status")
    @Headers("Content-Type:application/json")
    Call<OcrStatusResponse> getLessonFileOCRStatusV2(@Path("minor") String minor, @Path("file_uuid") String fileUuid, @Query("wait") Integer wait);
}
