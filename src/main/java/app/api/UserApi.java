package app.api;

import http.Body;
import http.Headers;
import http.POST;
import http.PUT;
import http.Path;

import rest.ApiCall;

import app.model.OperationResponse;
import model.TermsAcceptance;
import model.UserParameters;
import model.UserSyncParameters;
import app.model.UserSyncResponse;

public interface UserApi {
    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/parameters")
    ApiCall<OperationResponse> updateParameters(@Path("minor") String minor, @Body UserParameters userParameters);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/sync")
    ApiCall<UserSyncResponse> syncUser(@Path("minor") String minor, @Body UserSyncParameters userSyncParameters);

    /**
     * The only PUT in this interface. Its response is typed as a plain String rather than a model
     * class.
     */
    @Headers("Content-Type:application/json")
    @PUT("1.{minor}/user/terms")
    ApiCall<String> updateTerms(@Path("minor") String minor, @Body TermsAcceptance termsAcceptance);
}
