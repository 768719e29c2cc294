/*
 * Retrofit interface for a course's texts and their cloze exercises, all under
 * 2.{minor}/courses/{course_uuid}/texts. Texts are listed, added and deleted, and a cloze exercise
 * is created with postClozeExercise and read back by its uuid with getClozeExercise. Every method
 * takes minor, then courseUuid, then any text uuid, all of them Strings, so an argument swap still
 * compiles.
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

import model.ClozeExercise;
import model.ClozeExerciseRequest;
import app.model.DeleteResult;
import app.model.Text;
import model.AddTextRequest;
import model.TextList;

public interface TextApi {
    /**
     * Creates a cloze exercise for one text from the request body; the answer has the same
     * ClozeExercise type that getClozeExercise returns.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/courses/{course_uuid}/texts/{text_uuid}/cloze-exercise")
    Call<ClozeExercise> postClozeExercise(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Path("text_uuid") String textUuid, @Body ClozeExerciseRequest clozeExerciseRequest);

    /**
     * A cloze exercise is read one chunk_no at a time. postClozeExercise posts to the same path
     * without the exercise uuid.
     */
    @GET("2.{minor}/courses/{course_uuid}/texts/{text_uuid}/cloze-exercise/{cloze_exercise_uuid}")
    @Headers("Content-Type:application/json")
    Call<ClozeExercise> getClozeExercise(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Path("text_uuid") String textUuid, @Path("cloze_exercise_uuid") String clozeExerciseUuid, @Query("chunk_no") Integer chunkNo);

    /**
     * Adds a text to the course from an AddTextRequest body and answers with a Text.
     */
    @Headers("Content-Type:application/json")
    @POST("2.{minor}/courses/{course_uuid}/texts")
    Call<Text> postText(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Body AddTextRequest addTextRequest);

    /**
     * Removes one text and shares the DeleteResult type used by LessonApi's delete methods.
     */
    @DELETE("2.{minor}/courses/{course_uuid}/texts/{text_uuid}")
    @Headers("Content-Type:application/json")
    Call<DeleteResult> deleteText(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Path("text_uuid") String textUuid);

    @GET("2.{minor}/courses/{course_uuid}/texts")
    @Headers("Content-Type:application/json")
    Call<TextList> getTexts(@Path("minor") String minor, @Path("course_uuid") String courseUuid);
}
