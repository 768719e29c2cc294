/*
 * Declares Retrofit calls that each receive their URL per call through @Url. post sends named
 * multipart parts plus one extra part, and get returns a buffered body. getUncached is marked
 * @Streaming, so its body is left unbuffered for the caller to read.
 */
package network;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.Map;

import retrofit2.Call;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface HttpApi {
    @Multipart
    @POST
    Call<ResponseBody> post(@Url String url, @PartMap Map<String, RequestBody> parts, @Part MultipartBody.Part part);

    @GET
    Call<ResponseBody> get(@Url String url);

    @GET
    @Streaming
    Call<ResponseBody> getUncached(@Url String url);
}
