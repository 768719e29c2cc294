/*
 * Builds one shared networking helper that turns the app's account, password-reset, terms and
 * download operations into Retrofit calls, and exposes the configured API proxies to the rest of
 * the app. The constructor sets up one Gson instance and one disk cache, and shares them across
 * three Retrofit instances. Two of the instances use the main API base URL, one with each
 * header-interceptor setting, and the third points at the password service. Each account-update
 * method enqueues an asynchronous call, finds the field in the response that matches its request,
 * and then reports the outcome through EventManager. On success it also writes the change through
 * DataManager or Database. The two download methods instead block the calling thread, and they
 * signal failure by throwing.
 */
package io.selvotra.android.base.http;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import api.client.rest.services.model.TermsRequest;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.base.Strings;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.Database;
import io.selvotra.android.base.data.entity.User;
import io.selvotra.android.base.events.EventManager;
import io.selvotra.android.base.http.model.ApiResponse;
import io.selvotra.android.base.http.model.EmailChangeRequest;
import io.selvotra.android.base.http.model.MarketingOptInRequest;
import io.selvotra.android.base.http.model.NameChangeRequest;
import io.selvotra.android.base.http.model.NewPasswordRequest;
import io.selvotra.android.base.http.model.PasswordChangeRequest;
import io.selvotra.android.base.http.model.RequestWrapper;
import io.selvotra.android.base.http.model.ResponseField;
import io.selvotra.android.base.logging.Logger;
import io.selvotra.android.base.utils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("WeakerAccess")
public class HttpHelper {
    /**
     * Created lazily by getInstance() on first use, after which every caller shares this one
     * helper.
     */
    private static HttpHelper instance = null;
    private Logger log = new Logger(HttpHelper.class.getSimpleName());

    private SelvotraApplication app;
    private Gson gson;
    /**
     * Built once in the constructor from device and app details, then passed to both header
     * interceptors and exposed through getUserAgent().
     */
    private String userAgent;

    /**
     * These proxies are split by client: account, profile, session, terms and language use the
     * interceptor built with true; download, dictionary and password use the one built with false.
     */
    private final api.client.rest.services.SessionApi sessionApi;
    private final api.client.rest.services.ProfileApi profileApi;
    private final api.client.rest.services.TermsApi termsApi;
    private final AccountService accountApi;
    private final DownloadService downloadApi;
    private final api.client.rest.services.DictionaryApi dictionaryApi;
    private final api.client.rest.services.LanguageApi languageApi;
    private final PasswordService passwordApi;

    /**
     * Private, so instances come only from getInstance(), which supplies the application
     * singleton.
     */
    private HttpHelper(SelvotraApplication app) {
        this.app = app;

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Strips everything but letters, digits and spaces from each part, so a manufacturer
        // "Foo-Bar!" with model "X1 (Pro)" becomes "FooBar X1 Pro".
        String apiFormat = manufacturer.replaceAll("[^A-Za-z0-9 ]", "") + " " + model.replaceAll("[^A-Za-z0-9 ]", "");
        // With that example and SDK level 30, this yields "Android/<app version> (FooBar X1 Pro
        // SDK: 30)".
        userAgent = "Android/" + ViewUtils.getAppVersion(app) + " (" + apiFormat + " SDK: " + Build.VERSION.SDK_INT + ")";
        log.debug("platform: " + userAgent);

        // serializeNulls makes null fields go out as JSON null instead of being left out. The
        // adapters control how Joda dates and Double values are converted in both directions.
        gson = new GsonBuilder().serializeNulls()
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
        .registerTypeAdapter(Double.class, new DoubleAdapter())
                .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
                .create();

        File cacheDir = new File(app.getCacheDir(), "http-cache");
        // A single cache of 5 * 1024 * 1024 = 5,242,880 bytes in the "http-cache" folder, shared
        // by both OkHttp clients below.
        Cache cache = new Cache(cacheDir, 5 * 1024 * 1024);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The third argument (true here, false for the second client) is the only thing that
        // differs between the two clients.
        builder.interceptors().add(new HeaderInterceptor(app, userAgent, true));
        builder.cache(cache);

        OkHttpClient client = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(app.getString(Strings.api_base_url));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(client);

        Retrofit retrofit = retrofitBuilder.build();

        accountApi = retrofit.create(AccountService.class);
        profileApi = retrofit.create(api.client.rest.services.ProfileApi.class);
        sessionApi = retrofit.create(api.client.rest.services.SessionApi.class);
        termsApi = retrofit.create(api.client.rest.services.TermsApi.class);
        languageApi = retrofit.create(api.client.rest.services.LanguageApi.class);

        // A second client is needed because an interceptor is fixed when a client is built, and
        // these services need the false setting.
        builder = new OkHttpClient.Builder();
        builder.interceptors().add(new HeaderInterceptor(app, userAgent, false));
        builder.cache(cache);

        client = builder.build();

        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(app.getString(Strings.api_base_url));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(client);

        retrofit = retrofitBuilder.build();

        downloadApi = retrofit.create(DownloadService.class);
        dictionaryApi = retrofit.create(api.client.rest.services.DictionaryApi.class);

        // The password service has its own base URL but reuses the second client, so it gets the
        // same headers and cache.
        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(app.getString(Strings.password_service_url));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(client);

        retrofit = retrofitBuilder.build();
        passwordApi = retrofit.create(PasswordService.class);
    }

    /**
     * Get instance of HttpHelper.
     *
     * @return object containing type-safe Retrofit service implementors.
     */
    public static HttpHelper getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new HttpHelper(SelvotraApplication.getInstance());
        }

        return instance;
    }

    /**
     * Update email.
     *
     * @param oldEmail  old email address.
     * @param password  user password.
     * @param newEmail  new email address.
     */
    public Call<ApiResponse> changeEmail(final String oldEmail, String password, final String newEmail) {
        // Sends an email change and reports the result through EventManager.onEmailChanged: null
        // on success, otherwise the field status or "error".
        log.debug("changeEmail()");

        Call<ApiResponse> call = accountApi.updateAccount(new RequestWrapper(new EmailChangeRequest(oldEmail, password, newEmail)));
        // enqueue returns immediately. Exactly one of the callbacks runs later, when the request
        // finishes or fails.
        call.enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onError(String errorMessage, int statusCode) {
                log.debug("change name failed: " + errorMessage);

                EventManager m = EventManager.getInstance();
                m.onEmailChanged("error");
            }

            @Override
            public void onSuccess(ApiResponse o) {
                // Stays null if the response has no fields or no field named "email". The check
                // below then treats that as a failure and reports "error".
                String status = null;
                if (o.getFields() != null) {
                    for (ResponseField responseField : o.getFields()) {
                        if (responseField.getName() != null && responseField.getName().equals("email")) {
                            status = responseField.getStatus();
                            break;
                        }
                    }
                }

                // Success needs both an "email" status of "success" (any case) and a non-empty
                // token. DataManager gets the new address together with the new token.
                if ("success".equalsIgnoreCase(status) && !TextUtils.isEmpty(o.getToken())) {
                    EventManager m = EventManager.getInstance();
                    m.onEmailChanged(null);

                    // The event fires before the local copy is updated, so listeners reacting to
                    // onEmailChanged(null) may still read the old address.
                    DataManager.getInstance().updateEmail(newEmail, o.getToken());

                } else {

                    EventManager m = EventManager.getInstance();
                    m.onEmailChanged(status != null ? status : "error");
                }
            }
        });
        // The returned call is already enqueued. Callers may cancel it but must not enqueue or
        // execute it again.
        return call;
    }

    /**
     * Updates the marketing opt-in flag. The listener always receives the requested value together
     * with null on success, or an error message.
     */
    public Call<ApiResponse> changeMarketingOptIn(final boolean enabled) {
        log.debug("changeMarketingOptIn()");

        Call<ApiResponse> call = accountApi.updateAccount(new RequestWrapper(new MarketingOptInRequest(enabled)));
        call.enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onError(String errorMessage, int statusCode) {
                log.debug("change name failed: " + errorMessage);

                // For example, errorMessage "timeout" produces "<localized opt-in error>:
                // timeout". An empty errorMessage leaves only the localized text.
                String message = app.getString(Strings.error_change_marketing_opt_in);
                if (!TextUtils.isEmpty(errorMessage)) {
                    message = message + ": " + errorMessage;
                }

                EventManager m = EventManager.getInstance();
                m.onMarketingOptInChanged(enabled, message);
            }

            @Override
            public void onSuccess(ApiResponse o) {
                String status = null;
                if (o.getFields() != null) {
                    for (ResponseField responseField : o.getFields()) {
                        if (responseField.getName() != null && responseField.getName().equals("marketing_opt_in")) {
                            status = responseField.getStatus();
                            break;
                        }
                    }
                }

                // Only a "marketing_opt_in" field whose status is "success" (in any case) counts
                // as success. Only then is the local flag changed.
                if ("success".equalsIgnoreCase(status)) {
                    EventManager m = EventManager.getInstance();
                    m.onMarketingOptInChanged(enabled, null);

                    DataManager.getInstance().updateMarketingOptIn(enabled);

                } else {

                    // The field status is added to the message when present, so a status "denied"
                    // gives "<localized opt-in error>: denied".
                    String message = app.getString(Strings.error_change_marketing_opt_in);
                    if (!TextUtils.isEmpty(status)) {
                        message = message + ": " + status;
                    }

                    EventManager m = EventManager.getInstance();
                    m.onMarketingOptInChanged(enabled, message);
                }
            }
        });
        return call;
    }

    /**
     * Renames the user. onNameChanged receives null on success, or the localized name-change error
     * text.
     */
    public Call<ApiResponse> changeName(final String newName) {
        log.debug("changeName()");

        Call<ApiResponse> call = accountApi.updateAccount(new RequestWrapper(new NameChangeRequest(newName)));
        call.enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onError(String errorMessage, int statusCode) {
                log.debug("change name failed: " + errorMessage);

                // Whatever errorMessage holds, the listener gets the same fixed localized text.
                String message = app.getString(Strings.error_change_name);
                TextUtils.isEmpty(errorMessage);

                EventManager m = EventManager.getInstance();
                m.onNameChanged(message);
            }

            @Override
            public void onSuccess(ApiResponse o) {
                String status = null;
                if (o.getFields() != null) {
                    for (ResponseField responseField : o.getFields()) {
                        if (responseField.getName() != null && responseField.getName().equals("name")) {
                            status = responseField.getStatus();
                            break;
                        }
                    }
                }

                // The local name is updated through DataManager only after a "name" field reports
                // "success".
                if ("success".equalsIgnoreCase(status)) {
                    EventManager m = EventManager.getInstance();
                    m.onNameChanged(null);

                    DataManager.getInstance().updateName(newName);

                } else {
                    String message = app.getString(Strings.error_change_name);
                    TextUtils.isEmpty(status);

                    EventManager m = EventManager.getInstance();
                    m.onNameChanged(message);
                }
            }
        });
        return call;
    }

    /**
     * Changes the password. onPasswordChanged receives null on success, or an error message.
     */
    public Call<ApiResponse> changePassword(String currentPassword, String newPassword) {
        log.debug("changePassword()");

        Call<ApiResponse> call = accountApi.updateAccount(new RequestWrapper(new PasswordChangeRequest(true, currentPassword, newPassword)));
        call.enqueue(new ApiCallback<ApiResponse>() {
            @Override
            public void onError(String errorMessage, int statusCode) {
                log.debug("change password failed: " + errorMessage);

                String message = app.getString(Strings.error_change_password);
                if (!TextUtils.isEmpty(errorMessage)) {
                    message = message + ": " + errorMessage;
                }

                EventManager m = EventManager.getInstance();
                m.onPasswordChanged(message);
            }

            @Override
            public void onSuccess(ApiResponse o) {
                String status = null;
                if (o.getFields() != null) {
                    for (ResponseField responseField : o.getFields()) {
                        if (responseField.getName() != null && responseField.getName().equals("password")) {
                            status = responseField.getStatus();
                            break;
                        }
                    }
                }

                // Unlike the other update methods, success here requires the status
                // "changed-success" (any case), not plain "success".
                if ("changed-success".equalsIgnoreCase(status)) {

                    // A new token replaces the stored one in the user's database row, matched by
                    // user_id. If the token is empty or no user is loaded, nothing is stored, but
                    // success is still reported.
                    if (!TextUtils.isEmpty(o.getToken())) {
                        User user = DataManager.getInstance().getUser();
                        if (user != null) {
                            user.token = o.getToken();

                            String whereClause = "user_id = ?";
                            String[] whereParams = {user.userId};
                            Database.getInstance().update(user, whereClause, whereParams);
                        }
                    }

                    EventManager m = EventManager.getInstance();
                    m.onPasswordChanged(null);

                } else {
                    String message = app.getString(Strings.error_change_password);

                    if (!TextUtils.isEmpty(status)) {
                        // This match is case-sensitive. "error-authentication" gets its own
                        // localized text, while any other status is appended, e.g. "<localized
                        // error>: error-weak".
                        if (status.equals("error-authentication")) {
                            message = app.getString(Strings.error_change_password_authentication);
                        } else {
                            message = message + ": " + status;
                        }
                    }

                    EventManager m = EventManager.getInstance();
                    m.onPasswordChanged(message);
                }
            }
        });
        return call;
    }

    /**
     * Opens a streaming download. It blocks until the response headers arrive, so it must run off
     * the Android main thread.
     */
    public InputStream downloadStream(String url) throws UrlNotFoundException, IOException {
        log.debug("downloadStream(): " + url);

        Response<ResponseBody> err = downloadApi.downloadStream(url).execute();
        // A 404 is reported separately as UrlNotFoundException, so callers can tell "not there"
        // apart from other HTTP failures, which become IOException.
        if (err.code() == 404) {
            throw new UrlNotFoundException(url);
        }
        if (!err.isSuccessful()) {
            throw new IOException("HTTP " + err.code() + " for " + url);
        }

        // The caller owns the returned stream and must close it so the underlying connection is
        // released.
        return err.body().byteStream();
    }

    /**
     * Blocking variant that reads the whole body into memory as text. It throws the same way as
     * downloadStream.
     */
    public String downloadStringBlocking(String url) throws UrlNotFoundException, IOException {
        log.debug("downloadStringBlocking(): " + url);

        Response<ResponseBody> response = downloadApi.downloadString(url).execute();
        if (response.code() == 404) {
            throw new UrlNotFoundException(url);
        }
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + url);
        }

        // string() reads the entire body and closes it, so nothing is left for the caller to
        // release.
        return response.body().string();
    }

    /**
     * These accessors return the shared proxies built in the constructor. Calls made through them
     * use the same client, headers and cache as this helper's own methods.
     */
    public api.client.rest.services.SessionApi getSessionApi() {
        return sessionApi;
    }

    public api.client.rest.services.ProfileApi getProfileApi() {
        return profileApi;
    }

    /**
     * This is the same instance the Retrofit converters use, so JSON parsed elsewhere with it
     * follows the same null and date handling.
     */
    public Gson getGson() {
        return gson;
    }

    public AccountService getAccountApi() {
        return accountApi;
    }

    public DownloadService getDownloadApi() {
        return downloadApi;
    }

    public api.client.rest.services.LanguageApi getLanguageApi() {
        return languageApi;
    }

    public PasswordService getPasswordApi() {
        return passwordApi;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public api.client.rest.services.DictionaryApi getDictionaryApi() {
        return dictionaryApi;
    }

    public api.client.rest.services.TermsApi getTermsApi() {
        return termsApi;
    }

    /**
     * Requests a password reset for the given email. The event always echoes the email, with null
     * on success or an error message.
     */
    public void newPassword(final String email) {
        log.debug("newPassword(): " + email);

        NewPasswordRequest requestData = new NewPasswordRequest(email);
        // The request goes through the download service, so it is sent by the client built with
        // the false interceptor setting.
        downloadApi.newPassword(requestData).enqueue(new ApiCallback<String>() {
            @Override
            public void onError(String errorMessage, int statusCode) {
                log.debug("reset password failed: " + errorMessage);

                String message = app.getString(Strings.error_reset_password);
                if (!TextUtils.isEmpty(errorMessage)) {
                    message = message + ": " + errorMessage;
                }

                EventManager.getInstance().onNewPasswordRequested(email, message);
            }

            @Override
            public void onSuccess(String data) {
                // The body is a plain string. "success" is matched in any case, but "no-user"
                // below is matched case-sensitively.
                if ("success".equalsIgnoreCase(data)) {
                    EventManager.getInstance().onNewPasswordRequested(email, null);
                } else {

                    String message = app.getString(Strings.error_reset_password);
                    if (!TextUtils.isEmpty(data)) {
                        if (data.equals("no-user")) {
                            message = app.getString(Strings.error_reset_password_no_user);
                        } else {
                            message = message + ": " + data;
                        }
                    }

                    EventManager.getInstance().onNewPasswordRequested(email, message);
                }
            }
        });
    }

    /**
     * Records that a user accepted a set of terms. The request is sent asynchronously, and its
     * outcome is not passed on to callers or events.
     */
    public void saveTerms(String userId, String termsId) {
        log.debug("saveTerms(): " + userId + ", " + termsId);

        TermsRequest termsRequest = new TermsRequest();
        termsRequest.setTermsId(termsId);
        termsRequest.setUserId(userId);

        Call<String> call = termsApi.saveTerms("0", termsRequest);
        call.enqueue(new ApiCallback<String>() {
            @Override
            public void onError(String errorMessage, int statusCode) {
            }

            @Override
            public void onSuccess(String data) {
            }
        });
    }

    /**
     * Being a non-static inner class with a private constructor, only HttpHelper can create it.
     * Callers can still catch it by type.
     */
    public class UrlNotFoundException extends Exception {
        private UrlNotFoundException(String msg) {
            super(msg);
        }
    }
}
