/*
 * Declares two POST endpoints resolved against the Retrofit base URL; saveSettings sends its
 * SettingsRequest as the converted request body.
 */
package network;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

import api.account.SettingsRequest;
import api.account.SyncChangesResponse;

public interface SettingsApi {
    @POST("user/save-settings")
    Call<SyncChangesResponse> saveSettings(@Body SettingsRequest request);

    @POST("verifications")
    Call<String> getVerifications();
}
