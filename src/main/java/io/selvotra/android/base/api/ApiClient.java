package io.selvotra.android.base.api;

import io.selvotra.android.business.data.DataProvider;
import network.Api;
import network.AppConfig;
import network.AuthInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import values.AppStrings;

/**
 * The older screens' REST client for the calls of ApiService: the backend of the endpoint setting
 * with the main clients' Gson, connection pool and AuthInterceptor (network.Api's set-up).
 */
public class ApiClient {
    private static ApiClient instance;

    private final ApiService service;

    private ApiClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.interceptors().add(new AuthInterceptor(AppConfig.ClientInfo.clientVersion, AppConfig.ClientInfo.userAgent, true));
        clientBuilder.connectionPool(Api.clientConfig());
        service = new Retrofit.Builder()
                .baseUrl(DataProvider.getInstance().getContext().getString(AppStrings.endpoint))
                .addConverterFactory(GsonConverterFactory.create(Api.gson()))
                .client(clientBuilder.build())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
