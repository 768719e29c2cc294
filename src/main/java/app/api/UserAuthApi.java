package app.api;

import http.Body;
import http.Headers;
import http.POST;
import http.Path;

import rest.ApiCall;

import app.model.OperationResponse;
import model.RecoverPasswordParameters;
import model.ResetPasswordParameters;
import model.UserLoginParameters;
import model.UserLoginResponse;
import app.model.UserOAuthParameters;
import app.model.UserOAuthResponse;
import app.model.UserRegisterParameters;
import model.UserRegisterResponse;

/**
 * All endpoints are POSTs on major version 1, with minor as the only path value. For minor "0",
 * login goes to "1.0/user/login".
 */
public interface UserAuthApi {
    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/login")
    ApiCall<UserLoginResponse> login(@Path("minor") String minor, @Body UserLoginParameters userLoginParameters);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/oauth")
    ApiCall<UserOAuthResponse> oauthLogin(@Path("minor") String minor, @Body UserOAuthParameters userOAuthParameters);

    /**
     * Recovery and reset both answer with the shared OperationResponse rather than a type of their
     * own.
     */
    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/recover-password")
    ApiCall<OperationResponse> recoverPassword(@Path("minor") String minor, @Body RecoverPasswordParameters recoverPasswordParameters);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/register")
    ApiCall<UserRegisterResponse> registerUser(@Path("minor") String minor, @Body UserRegisterParameters userRegisterParameters);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/reset-password")
    ApiCall<OperationResponse> resetPassword(@Path("minor") String minor, @Body ResetPasswordParameters resetPasswordParameters);
}
