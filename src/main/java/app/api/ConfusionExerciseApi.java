/*
 * Declares one Retrofit GET for a course's confusion exercises; Retrofit leaves a null
 * fromSequenceNo or debug out of the query string but rejects a null path value.
 */
package app.api;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import retrofit2.Call;

import model.Exercise;

public interface ConfusionExerciseApi {
    @GET("2.{minor}/courses/{course_uuid}/confusion-exercises")
    @Headers("Content-Type:application/json")
    Call<Exercise> getConfusionExercises(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Query("from_sequence_no") Integer fromSequenceNo, @Query("debug") String debug);
}
