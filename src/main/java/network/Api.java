/*
 * Builds one Retrofit instance on first use and hands out service proxies made from it. The first
 * call reads the base URL from the app context's endpoint string and wires in Gson conversion, the
 * shared pool and AuthInterceptor. Later calls reuse that instance, so the endpoint is read once
 * per process.
 */
package network;

import android.content.Context;

import app.api.EventApi;
import app.api.LessonApi;
import app.api.TextApi;
import app.api.UserApi;
import app.api.UserAuthApi;
import app.api.VariationApi;
import app.api.VariationReviewApi;

import com.google.gson.Gson;

import io.selvotra.android.business.data.DataProvider;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import values.AppStrings;

/**
 * The REST clients of the backend named by the endpoint setting. All share one Gson, one
 * connection pool and the client headers and token of AuthInterceptor.
 */
public class Api {
    public static final Api INSTANCE = new Api();
    /**
     * Two names for one object.
     */
    public static final Api instance = INSTANCE;

    private static final ConnectionPool connectionPool = new ConnectionPool();
    private static Retrofit retrofit;

    /**
     * Synchronized so that concurrent first calls build a single instance. DataProvider must
     * already hold a context, since the first call reads it.
     */
    private static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            Context context = DataProvider.getInstance().getContext();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Added as an application interceptor, so it runs once per call, before the network,
            // for every service.
            clientBuilder.interceptors().add(new AuthInterceptor(AppConfig.ClientInfo.clientVersion, AppConfig.ClientInfo.userAgent, true));
            clientBuilder.connectionPool(clientConfig());
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(AppStrings.endpoint))
                    .addConverterFactory(GsonConverterFactory.create(gson()))
                    .client(clientBuilder.build())
                    .build();
        }
        return retrofit;
    }

    /**
     * Cancels every queued and running call of the shared client, downloads included.
     */
    public static void cancelAll() {
        ((OkHttpClient) retrofit().callFactory()).dispatcher().cancelAll();
    }

    public LessonApi service() {
        // Each call creates a new proxy over the same client, so callers may keep one or ask
        // again.
        return retrofit().create(LessonApi.class);
    }

    public static ConnectionPool clientConfig() {
        return connectionPool;
    }

    public static Gson gson() {
        // Both gson and getGson return the nested GsonProvider's getGson, so request conversion
        // and callers use the same Gson.
        return GsonProvider.getGson();
    }

    public static Gson getGson() {
        return GsonProvider.getGson();
    }

    public static VariationApi variationApi() {
        return retrofit().create(VariationApi.class);
    }

    /**
     * Aliases of variationApi, each giving a fresh VariationApi proxy.
     */
    public static VariationApi variationsApi() {
        return variationApi();
    }

    public static VariationApi getCourses() {
        return variationApi();
    }

    public static EventApi getEvents() {
        return retrofit().create(EventApi.class);
    }

    public static app.api.ConfusionExerciseApi confusionExerciseApi() {
        return retrofit().create(app.api.ConfusionExerciseApi.class);
    }

    public static UserAuthApi userAuthApi() {
        return retrofit().create(UserAuthApi.class);
    }

    public static UserApi userApi() {
        return retrofit().create(UserApi.class);
    }

    public static HttpApi httpApi() {
        return retrofit().create(HttpApi.class);
    }

    public static HttpApi filesApi() {
        return httpApi();
    }

    /**
     * The app's Gson, as Api.GsonProvider, with the clients of texts and variation reviews.
     */
    public static class GsonProvider extends app.json.GsonProvider {
        /**
         * Reached through the Gson holder's name, but built from the same shared Retrofit as the
         * outer services.
         */
        public static VariationReviewApi reviewApi() {
            return retrofit().create(VariationReviewApi.class);
        }

        public static TextApi textApi() {
            return retrofit().create(TextApi.class);
        }
    }
}
