package app.api;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import retrofit2.Call;

import app.model.EventBatch;

import okhttp3.ResponseBody;

/**
 * Both calls return the raw ResponseBody. postEventsUserUnauthenticated takes userUuid before minor, and both are
 * Strings, so a swap compiles.
 */
public interface EventApi {
    @Headers("Content-Type:application/json")
    @POST("1.{minor}/events/user/{user_uuid}")
    Call<ResponseBody> postEventsUserUnauthenticated(@Path("user_uuid") String userUuid, @Path("minor") String minor, @Body EventBatch eventBatch);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/events")
    Call<ResponseBody> postEvents(@Path("minor") String minor, @Body EventBatch eventBatch);
}
