/*
 * Retrofit interface for user calls under the version 1 prefix: posting parameters, syncing user
 * state and accepting terms. Each takes minor first and a JSON body; updateTerms uses PUT and
 * reads its answer as a String, while the other two parse model types.
 */
package app.api;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import retrofit2.Call;

import app.model.OperationResponse;
import model.TermsAcceptance;
import model.UserParametersRequest;
import api.UserSyncRequest;
import app.model.UserSyncResponse;

public interface UserApi {
    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/parameters")
    Call<OperationResponse> postParameters(@Path("minor") String minor, @Body UserParametersRequest userParametersRequest);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/sync")
    Call<UserSyncResponse> syncUser(@Path("minor") String minor, @Body UserSyncRequest userSyncRequest);

    @Headers("Content-Type:application/json")
    @PUT("1.{minor}/user/terms")
    Call<String> updateTerms(@Path("minor") String minor, @Body TermsAcceptance termsAcceptance);
}
