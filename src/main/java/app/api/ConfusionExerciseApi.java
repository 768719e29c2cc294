package app.api;

import http.GET;
import http.Headers;
import http.Path;
import http.Query;

import rest.ApiCall;

import model.Exercise;

public interface ConfusionExerciseApi {
    /**
     * Major version 2 is fixed and the caller supplies only the minor part. For minor "5" the path
     * becomes "2.5/courses/{course_uuid}/confusion-exercises".
     */
    @GET("2.{minor}/courses/{course_uuid}/confusion-exercises")
    @Headers("Content-Type:application/json")
    ApiCall<Exercise> getConfusionExercises(@Path("minor") String minor, @Path("course_uuid") String courseUuid, @Query("from_sequence_no") Integer fromSequenceNo, @Query("debug") String debug);
}
