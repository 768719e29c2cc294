package app.api;

import http.Body;
import http.Headers;
import http.POST;
import http.Path;

import rest.ApiCall;

import model.EventBatch;
import model.UserEventBatch;

import net.ResponseBody;

/**
 * Both calls return the raw ResponseBody. sendUserEvents takes userUuid before minor, and both are
 * Strings, so a swap compiles.
 */
public interface EventApi {
    @Headers("Content-Type:application/json")
    @POST("1.{minor}/events/user/{user_uuid}")
    ApiCall<ResponseBody> sendUserEvents(@Path("user_uuid") String userUuid, @Path("minor") String minor, @Body UserEventBatch userEventBatch);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/events")
    ApiCall<ResponseBody> sendEvents(@Path("minor") String minor, @Body EventBatch eventBatch);
}
