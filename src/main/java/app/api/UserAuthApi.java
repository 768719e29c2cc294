/*
 * Retrofit interface for account entry points under 1.{minor}/user: password sign-in, OAuth
 * sign-in, registration, and password recovery and reset. Each is a POST with a JSON body and
 * minor as its only path value, so none needs a course or lesson uuid. Recovery and reset both
 * answer with OperationResponse, while sign-in, OAuth and registration each have their own
 * response type.
 */
package app.api;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import retrofit2.Call;

import app.model.OperationResponse;
import model.RecoverPasswordParameters;
import model.ResetPasswordParameters;
import model.UserSignInParameters;
import model.UserSignInResponse;
import app.model.UserOAuthParameters;
import app.model.UserOAuthResponse;
import app.model.UserRegisterParameters;
import model.UserRegisterResponse;

public interface UserAuthApi {
    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/login")
    Call<UserSignInResponse> signIn(@Path("minor") String minor, @Body UserSignInParameters userSignInParameters);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/oauth")
    Call<UserOAuthResponse> oAuthLogin(@Path("minor") String minor, @Body UserOAuthParameters userOAuthParameters);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/recover-password")
    Call<OperationResponse> recoverPassword(@Path("minor") String minor, @Body RecoverPasswordParameters recoverPasswordParameters);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/register")
    Call<UserRegisterResponse> register(@Path("minor") String minor, @Body UserRegisterParameters userRegisterParameters);

    @Headers("Content-Type:application/json")
    @POST("1.{minor}/user/reset-password")
    Call<OperationResponse> resetPassword(@Path("minor") String minor, @Body ResetPasswordParameters resetPasswordParameters);
}
