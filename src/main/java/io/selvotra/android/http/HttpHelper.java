/*
 * Builds one set of Retrofit API clients and runs the app's account operations on them: sign-in,
 * OAuth sign-in, registration, session refresh, password reset and change, name change, invites
 * and terms saving. It also handles word translation, course activation and raw downloads. Most
 * asynchronous calls report their outcome through ErrorReporter rather than returning it, and a
 * null message there means success. Successful sign-in, registration and session refresh all pass
 * through handleSignInResponse, which persists the Account, rebuilds the Lesson through
 * updateCourseState and saveVoices, and then activates the account or signals success. init must
 * run before getInstance, which returns null until then.
 */
package io.selvotra.android.http;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.selvotra.android.SelvotraApplication;
import io.selvotra.android.R;
import io.selvotra.android.activity.BaseActivity;
import io.selvotra.android.activity.OauthEmailInputActivity;
import io.selvotra.android.activity.SelectFirstCourseActivity;
import io.selvotra.android.api.CourseApi;
import io.selvotra.android.api.CourseStateApi;
import io.selvotra.android.api.UserApi;
import io.selvotra.android.api.VoiceApi;
import io.selvotra.android.api.model.CourseStateResponse;
import io.selvotra.android.api.model.CourseStateResponseVoices;
import io.selvotra.android.api.model.UserCourseInformation;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.EventQueue;
import io.selvotra.android.data.JsonHelper;
import io.selvotra.android.data.Preferences;
import io.selvotra.android.data.model.Account;
import io.selvotra.android.data.model.Lesson;
import io.selvotra.android.data.model.MediaFile;
import io.selvotra.android.data.model.Voice;
import io.selvotra.android.events.ErrorReporter;
import io.selvotra.android.http.model.Change;
import io.selvotra.android.http.model.Invite;
import io.selvotra.android.http.model.Register;
import io.selvotra.android.http.model.ResetPassword;
import io.selvotra.android.http.model.ResetPasswordWithCode;
import io.selvotra.android.http.model.SaveTerms;
import io.selvotra.android.http.model.SignIn;
import io.selvotra.android.http.model.Translation;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.AppSession;
import io.selvotra.android.utils.CourseManager;
import io.selvotra.android.utils.DeviceUtils;
import io.selvotra.android.utils.ExecutorHelper;
import io.selvotra.android.utils.FileStorageUtils;
import io.selvotra.android.utils.RemoteConfig;
import io.selvotra.android.utils.ReviewManager;
import io.selvotra.android.utils.StringUtils;
import io.selvotra.android.utils.SyncManager;
import io.selvotra.android.utils.TermsManager;
import io.selvotra.android.view.GuessGameContextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton holding the HTTP clients, the shared Gson and the typed API interfaces; methods that
 * call the server use authApi or courseApi, while the other interfaces are only handed out through
 * getters.
 */
public class HttpHelper {
    /**
     * Set only by init; getInstance returns null before the first init call and the latest
     * instance after any later one.
     */
    private static HttpHelper instance;
    private Logger logger = new Logger(getClass().getSimpleName());
    /**
     * Application context, used for string resources, the cache directory, the app version and as
     * the parent for file paths.
     */
    private SelvotraApplication app;
    /**
     * Built once in the constructor and passed to all three interceptors, so every request carries
     * the same platform string.
     */
    private String userAgent;
    /**
     * One Gson shared by the three converter factories and exposed through getGson, so dates and
     * doubles parse the same way everywhere.
     */
    private Gson gson;

    /**
     * Created from the first client (interceptor flags false, true) on api_url; paymentApi uses
     * the second client (false, false) on payment_api_url, and the four APIs between them share
     * the third client (true, true) on api_url.
     */
    private AuthApi authApi;
    private CourseStateApi courseStateApi;
    private UserApi userApi;
    private VoiceApi voiceApi;
    private CourseApi courseApi;
    private PaymentApi paymentApi;

    /**
     * Private so that instances come only from init; builds the user agent, the Gson, three OkHttp
     * clients over one cache, and the API interfaces, in that order, because each step uses the
     * one before.
     */
    private HttpHelper(SelvotraApplication app) {
        this.app = app;

        // Manufacturer and model are reduced to letters, digits and spaces, so a model "A-1 (x)"
        // becomes "A1 x" and the header reads "Android/<version> (<maker> A1 x SDK: <level>)".
        userAgent = "Android/" + StringUtils.getAppVersion(app) + " (" +
                android.os.Build.MANUFACTURER.replaceAll("[^A-Za-z0-9 ]", "") +
                " " +
                android.os.Build.MODEL.replaceAll("[^A-Za-z0-9 ]", "") +
                " SDK: " +
                android.os.Build.VERSION.SDK_INT +
                ")";

        logger.debug("platform: " + userAgent);

        // Registers the Joda DateTime and LocalDateTime adapters and a Double adapter, so server
        // timestamps map straight to Joda types in every response model.
        gson = new GsonBuilder().a().
                a(DateTime.class, new DateTimeAdapter()).
                a(Double.class, new DoubleAdapter()).
                a(LocalDateTime.class, new LocalDateTimeAdapter()).
                create();

        // A single Cache object on "http-cache" under the app cache directory is shared by all
        // three clients; 15 * 1024 * 1024 gives a limit of 15,728,640 bytes.
        File cacheDir = new File(app.getCacheDir(), "http-cache");
        Cache cache = new Cache(cacheDir, 15 * 1024 * 1024);

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // The interceptor gets the app, the user agent and two flags; the three clients differ
        // only in these flags and in the base URL of the Retrofit built on them.
        httpBuilder.a().add(new ApiInterceptor(app, userAgent, false, true));
        httpBuilder.cache(cache);
        OkHttpClient httpClient = httpBuilder.build();

        // Base URL comes from the api_url string resource; responses are converted by the shared
        // Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(app.getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();

        // Second client, identical to the first except for the interceptor's last flag, serves the
        // payment base URL.
        OkHttpClient.Builder httpBuilder2 = new OkHttpClient.Builder();
        httpBuilder2.a().add(new ApiInterceptor(app, userAgent, false, false));
        httpBuilder2.cache(cache);
        OkHttpClient httpClient2 = httpBuilder2.build();

        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl(app.getString(R.string.payment_api_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient2)
                .build();

        // Third client, differing from the first only in the interceptor's first flag, serves the
        // same api_url for course, user and voice calls.
        OkHttpClient.Builder httpBuilder3 = new OkHttpClient.Builder();
        httpBuilder3.a().add(new ApiInterceptor(app, userAgent, true, true));
        httpBuilder3.cache(cache);
        OkHttpClient httpClient3 = httpBuilder3.build();

        Retrofit retrofit3 = new Retrofit.Builder()
                .baseUrl(app.getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient3)
                .build();

        // Interfaces are bound to their clients here, so a method added to AuthApi uses the first
        // client's interceptor settings and one added to CourseApi uses the third's.
        authApi = retrofit.create(AuthApi.class);
        paymentApi = retrofit2.create(PaymentApi.class);

        courseStateApi = retrofit3.create(CourseStateApi.class);
        userApi = retrofit3.create(UserApi.class);
        voiceApi = retrofit3.create(VoiceApi.class);
        courseApi = retrofit3.create(CourseApi.class);
    }

    /**
     * Each call builds a fresh helper with new clients, replacing any earlier instance.
     */
    public static void init(SelvotraApplication app) {
        instance = new HttpHelper(app);
    }

    public static HttpHelper getInstance() {
        return instance;
    }

    /**
     * Sends email, password, "android", app version, stored client id, timezone and device id
     * asynchronously; the result reaches the UI only through ErrorReporter.showLoginError or the
     * success path in handleSignInResponse.
     */
    public void signIn2(final String email, String password) {
        logger.debug("signIn(): " + email);
        final String appVersion = StringUtils.getAppVersion(app);
        String clientId = Preferences.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
        String timezone = StringUtils.getTimezone();
        String deviceId = DeviceUtils.getDeviceId();

        SignIn.Request r = new SignIn.Request(email, password, "android", appVersion, clientId,
                timezone, deviceId);

        authApi.signIn(r).enqueue(new ApiCallback<SignIn.Response>() {

            @Override
            public void onSuccess(SignIn.Response response) {
                // Only the exact status "success" counts; any other status, including null, shows
                // the general login failure with no detail.
                if ("success".equals(response.getStatus())) {
                    handleSignInResponse(response, false);
                    Analytics.logEvent("Activity", "SignIn", null);
                } else {
                    ErrorReporter.getInstance().showLoginError(app.getString(R.string.login_failed_general));
                }
            }

            @Override
            public void onError(String err, int code) {
                logger.debug("Login failed: " + err);

                String message = app.getString(R.string.login_failed_general);

                // A 401 replaces the general text with the invalid-password message; other
                // failures append the server text, for example "<general>: timeout", or show the
                // general text alone when err is empty.
                if (code == 401) {
                    message = app.getString(R.string.login_failed_invalid_password);
                } else if (!TextUtils.isEmpty(err)) {
                    message += ": " + err;
                }

                ErrorReporter.getInstance().showLoginError(message);
            }
        });
    }

    /**
     * Blocking variant: execute runs the request on the calling thread, so it must be called off
     * the Android main thread. It sends the stored session token with device and version info and
     * refreshes the account through handleSignInResponse with update set to true.
     */
    public void updateSessionInfo2(String fcmToken) {
        logger.debug("updateSessionInfo()");
        String appVersion = StringUtils.getAppVersion(app);
        String clientId = Preferences.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
        // Local device time at the moment of the call, formatted by StringUtils and sent with the
        // timezone.
        String localTs = StringUtils.formatDateTime(new DateTime());
        String timeZone = StringUtils.getTimezone();
        String deviceId = DeviceUtils.getDeviceId();

        SignIn.SessionRequest request = new SignIn.SessionRequest("android", appVersion, clientId,
                localTs, timeZone, fcmToken, deviceId);

        Call<SignIn.Response> call = authApi.updateSession(DataManager.getInstance().getSessionToken(),
                request);

        try {
            Response<SignIn.Response> response = call.execute();
            // Non-2xx responses are dropped silently; only IOException from the network is logged.
            if (response.isSuccessful()) {
                handleSignInResponse(response.body(), true);
            }

        } catch (IOException e) {
            logger.error(e);
        }
    }

    /**
     * Same request as updateSessionInfo2 but enqueued, so it may be called from the main thread;
     * both network failures and non-2xx responses are ignored.
     */
    public void updateSessionInfoAsync(String fcmToken) {
        logger.debug("updateSessionInfo()");
        String appVersion = StringUtils.getAppVersion(app);
        String clientId = Preferences.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
        String localTs = StringUtils.formatDateTime(new DateTime());
        String timeZone = StringUtils.getTimezone();
        String deviceId = DeviceUtils.getDeviceId();

        SignIn.SessionRequest request = new SignIn.SessionRequest("android", appVersion, clientId,
                localTs, timeZone, fcmToken, deviceId);

        Call<SignIn.Response> call = authApi.updateSession(DataManager.getInstance().getSessionToken(),
                request);

        // Uses a plain Retrofit Callback instead of ApiCallback, so no error text or ErrorReporter
        // call is produced on failure.
        call.enqueue(new Callback<SignIn.Response>() {
            @Override
            public void onResponse(Call<SignIn.Response> call, Response<SignIn.Response> response) {
                if (response.isSuccessful()) {
                    handleSignInResponse(response.body(), true);
                }
            }

            @Override
            public void onFailure(Call<SignIn.Response> call, Throwable t) {
            }
        });
    }

    /**
     * The server answers with a plain string. "success", in any letter case, reports a null
     * message. Any other answer reports the general reset failure, refined in the branches below.
     */
    public void resetPassword(final String email) {
        logger.debug("newPassword(): " + email);

        authApi.resetPassword(new ResetPassword.Request(email)).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if ("success".equalsIgnoreCase(s)) {
                    ErrorReporter.getInstance().showResetPasswordResult(email, null);
                } else {
                    String message = app.getString(R.string.reset_password_failed_general);

                    if (!TextUtils.isEmpty(s)) {
                        // "no-user" replaces the general text with the email-not-found message;
                        // any other non-empty answer is appended, for example "<general>: locked",
                        // and an empty answer leaves the general text alone.
                        if (s.equals("no-user")) {
                            message = app.getString(R.string.reset_password_failed_email_not_found);
                        } else {
                            message += ": " + s;
                        }
                    }

                    ErrorReporter.getInstance().showResetPasswordResult(email, message);
                }
            }

            @Override
            public void onError(String err, int code) {
                logger.debug("reset password failed: " + err);

                String message = app.getString(R.string.reset_password_failed_general);

                if (!TextUtils.isEmpty(err)) {
                    message += ": " + err;
                }

                ErrorReporter.getInstance().showResetPasswordResult(email, message);
            }
        });
    }

    /**
     * Same flow as resetPassword, but it sends the emailed code with the new password and passes
     * the password on to showResetPasswordWithCodeResult along with the email.
     */
    public void resetPasswordWithCode(final String email, String code, final String password) {
        logger.debug("newPassword(): " + email);

        authApi.resetPasswordWithCode(new ResetPasswordWithCode.Request(email, code, password)).
                enqueue(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if ("success".equalsIgnoreCase(s)) {
                            ErrorReporter.getInstance().showResetPasswordWithCodeResult(email, password, null);
                        } else {
                            String message = app.getString(R.string.reset_password_failed_general);

                            if (!TextUtils.isEmpty(s)) {
                                // Unlike resetPassword, "no-user" is appended to the general text
                                // instead of replacing it, giving "<general>: <not found text>".
                                if (s.equals("no-user")) {
                                    message += ": " + app.getString(R.string.reset_password_failed_email_not_found);
                                } else {
                                    message += ": " + s;
                                }
                            }

                            ErrorReporter.getInstance().showResetPasswordWithCodeResult(email, password, message);
                        }
                    }

                    @Override
                    public void onError(String err, int code) {
                        logger.debug("reset password failed: " + err);

                        String message = app.getString(R.string.reset_password_failed_general);

                        if (!TextUtils.isEmpty(err)) {
                            message += ": " + err;
                        }

                        ErrorReporter.getInstance().showResetPasswordWithCodeResult(email, password, message);
                    }
                });
    }

    /**
     * Sends a password-change request with the session token. The response holds per-field
     * results; only the first field named "password" decides the outcome. If no such field exists,
     * err stays null and the general failure is shown.
     */
    public void changePassword2(String oldPassword, final String newPassword) {
        logger.debug("changePassword()");

        Change.Request request =
                new Change.Request(new Change.PasswordData(true, oldPassword, newPassword));

        authApi.changeProfile(DataManager.getInstance().getSessionToken(), request).
                enqueue(new ApiCallback<Change.Response>() {
                    @Override
                    public void onSuccess(Change.Response r) {
                        String err = null;
                        if (r.getFields() != null) {
                            for (Change.Field f : r.getFields()) {
                                if (f.getFieldName() != null && f.getFieldName().equals("password")) {
                                    err = f.getResult();
                                    break;
                                }
                            }
                        }

                        // Only "changed-success", compared without regard to case, is success.
                        if ("changed-success".equalsIgnoreCase(err)) {
                            // A non-empty token in the response replaces the stored account token,
                            // and the Account row with the account's email is updated. An empty
                            // token leaves the old one in place.
                            if (!TextUtils.isEmpty(r.getToken())) {
                                Account account = DataManager.getInstance().getAccount();
                                if (account != null) {
                                    account.token = r.getToken();

                                    String whereClause = "email = ?";
                                    EventQueue.getInstance().update(account, whereClause,
                                            new String[]{account.email});
                                }
                            }

                            ErrorReporter.getInstance().showChangePasswordError(null);

                        } else {
                            String message = app.getString(R.string.change_password_failed_general);

                            if (!TextUtils.isEmpty(err)) {
                                // "error-authentication" means the old password was wrong and
                                // replaces the general text; other results are appended after a
                                // colon.
                                if (err.equals("error-authentication")) {
                                    message = app.getString(R.string.change_password_failed_invalid_password);
                                } else {
                                    message += ": " + err;
                                }
                            }

                            ErrorReporter.getInstance().showChangePasswordError(message);
                        }
                    }

                    @Override
                    public void onError(String err, int code) {
                        logger.debug("change password failed: " + err);

                        String message = app.getString(R.string.change_password_failed_general);

                        if (!TextUtils.isEmpty(err)) {
                            message += ": " + err;
                        }

                        ErrorReporter.getInstance().showChangePasswordError(message);
                    }
                });
    }

    /**
     * Sends a name change with the session token; the outcome is the result of the first field
     * named "name", and only "success" (any case) counts.
     */
    public void changeName2(final String name) {
        logger.debug("changeName()");

        Change.Request request = new Change.Request(new Change.NameData(name));

        authApi.changeProfile(DataManager.getInstance().getSessionToken(), request).
                enqueue(new ApiCallback<Change.Response>() {
                    @Override
                    public void onSuccess(Change.Response r) {
                        String err = null;
                        if (r.getFields() != null) {
                            for (Change.Field f : r.getFields()) {
                                if (f.getFieldName() != null && f.getFieldName().equals("name")) {
                                    err = f.getResult();
                                    break;
                                }
                            }
                        }

                        // ErrorReporter is told of success first, then the new name is stored
                        // locally through DataManager.setName; on failure the local name is left
                        // unchanged.
                        if ("success".equalsIgnoreCase(err)) {
                            ErrorReporter.getInstance().showChangeNameError(null);
                            DataManager.getInstance().setName(name);

                        } else {
                            String message = app.getString(R.string.change_name_failed_general);

                            if (!TextUtils.isEmpty(err)) {
                                message += ": " + err;
                            }

                            ErrorReporter.getInstance().showChangeNameError(message);
                        }
                    }

                    @Override
                    public void onError(String err, int code) {
                        logger.debug("change name failed: " + err);

                        String message = app.getString(R.string.change_name_failed_general);

                        if (!TextUtils.isEmpty(err)) {
                            message += ": " + err;
                        }

                        ErrorReporter.getInstance().showChangeNameError(message);
                    }
                });
    }

    /**
     * Asks the server to translate txt between the lesson's source and target languages for the
     * target's id. On success it resolves a local file for the word's audio and passes it, with
     * the response's audio URL, to showSingleWordTranslation; on error both are null.
     */
    public void getSingleWordTranslation2(final GuessGameContextView.TranslationTarget target, final Lesson lesson, String txt) {
        logger.debug("getSingleWordTranslation()");

        authApi.translate(DataManager.getInstance().getSessionToken(), new Translation.Request(
                lesson.sourceLanguage, lesson.targetLanguage, txt, target.getId().toString())).
                enqueue(new ApiCallback<Translation.Response>() {
                    @Override
                    public void onSuccess(final Translation.Response r) {
                        // The file and database work runs on ExecutorHelper instead of inside the
                        // callback.
                        ExecutorHelper.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                File f = null;
                                // Without a default voice or a word, no media key can be built and
                                // f stays null, so only the audio URL is reported.
                                if (!TextUtils.isEmpty(lesson.defaultVoiceUuid) && !TextUtils.isEmpty(target.getWord())) {
                                    // The key joins the default voice uuid, the word and "word";
                                    // it serves both as the MediaFile path column and as the input
                                    // for the local file path.
                                    String path = StringUtils.buildKey(lesson.defaultVoiceUuid, target.getWord(), "word");
                                    String[] whereArgs = new String[]{path};

                                    MediaFile mf = EventQueue.getInstance().find(MediaFile.class, "path = ?",
                                            whereArgs);

                                    // An existing row that already has a local path is reused as
                                    // is, without checking that the file exists.
                                    if (mf != null && mf.localPath != null) {
                                        f = new File(mf.localPath);

                                    } else {
                                        try {
                                            f = new File(FileStorageUtils.getLocalFilePath(app, path,
                                                    FileStorageUtils.FileType.MEDIA));

                                            // A new MediaFile is inserted, while an existing row
                                            // without a local path is updated by its path; in both
                                            // cases size is set to 0 and localPath to the computed
                                            // file.
                                            boolean insert = false;
                                            if (mf == null) {
                                                mf = new MediaFile();
                                                mf.path = path;
                                                mf.courseUuid = lesson.courseUuid;
                                                insert = true;
                                            }

                                            mf.localPath = f.getAbsolutePath();
                                            mf.size = 0;

                                            if (insert) {
                                                try {
                                                    EventQueue.getInstance().save(mf);
                                                } catch (SQLiteException e) {
                                                    // ignored
                                                }
                                            } else {
                                                EventQueue.getInstance().update(mf, "path = ?", whereArgs);
                                            }

                                        } catch (Exception e) {
                                            logger.error(e);
                                            // Any failure while building the path or writing the
                                            // row clears f, so the listener gets no file rather
                                            // than a path whose row may be missing.
                                            f = null;
                                        }

                                        try {
                                            EventQueue.getInstance().save(mf);
                                        } catch (SQLiteException e) {
                                            // ignored
                                        } catch (Exception e) {
                                            logger.error(e);
                                        }
                                    }
                                }

                                ErrorReporter.getInstance().
                                        showSingleWordTranslation(target, r.getAudioUrl(), f);

                            }
                        });
                    }

                    @Override
                    public void onError(String err, int code) {
                        ErrorReporter.getInstance().
                                showSingleWordTranslation(target, null, null);
                    }
                });
    }

    /**
     * OAuth sign-in: sends the provider data and service name with the usual device info. The
     * status of the reply picks the branch. "success" signs in like signIn2. "new-user" either
     * asks for an email, sends the user to pick a course or registers at once. Any other status
     * shows the general login failure.
     */
    public void oauthSignIn(final BaseActivity activity, final String data, String service, final String courseUuid, final String courseCode) {
        logger.debug("oauth(): " + service);

        String appVersion = StringUtils.getAppVersion(app);
        String clientId = Preferences.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
        String timezone = StringUtils.getTimezone();
        String deviceId = io.selvotra.android.utils.DeviceUtils.getDeviceId();

        SignIn.OauthRequest r = new SignIn.OauthRequest(data, "android", appVersion, service,
                clientId, timezone, deviceId);

        authApi.oauthSignIn(r).enqueue(new ApiCallback<SignIn.Response>() {
            @Override
            public void onSuccess(SignIn.Response response) {
                if ("success".equals(response.getStatus())) {
                    logger.debug("oauth() existing user");
                    handleSignInResponse(response, false);
                    Analytics.logEvent("Activity", "SignIn", null);

                } else if ("new-user".equals(response.getStatus())) {
                    logger.debug("oauth() new user");
                    String email = response.getData().getEmail();

                    // Without an email from the provider, OauthEmailInputActivity is opened with
                    // the registration token, the course uuid and every extra of the calling
                    // activity's intent.
                    if (TextUtils.isEmpty(email)) {
                        logger.debug("oauth(): email empty, ask for it");

                        Intent intent = new Intent(activity, OauthEmailInputActivity.class);
                        intent.putExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_OAUTH_REGTOKEN",
                                response.getData().getRegToken());
                        intent.putExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_UUID",
                                courseUuid);
                        intent.putExtras(activity.getIntent());

                        // finishAffinity closes the current task's activities before a new stack
                        // starts, and addParentStack adds the parent chain declared for
                        // SelectFirstCourseActivity, so back navigation leads there.
                        activity.finishAffinity();
                        TaskStackBuilder builder = TaskStackBuilder.a(activity);
                        builder.addParentStack(SelectFirstCourseActivity.class);
                        builder.a(intent);
                        builder.a();

                    } else if (TextUtils.isEmpty(courseUuid) && TextUtils.isEmpty(courseCode)) {
                        logger.debug("new user, go pick course");
                        Intent intent = new Intent(activity, SelectFirstCourseActivity.class);
                        intent.putExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_OAUTH_EMAIL",
                                email);
                        intent.putExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_OAUTH_REGTOKEN",
                                response.getData().getRegToken());
                        activity.startActivity(intent);
                        activity.finish();

                    } else {
                        // With an email and a course uuid or code, registration runs at once with
                        // a null password and the registration token. Only courseUuid is passed
                        // on; courseCode only affects which branch is chosen.
                        register2(email, null, courseUuid, response.getData().getRegToken());
                    }

                } else {
                    ErrorReporter.getInstance().showLoginError(app.getString(R.string.login_failed_general));
                }
            }

            @Override
            public void onError(String err, int code) {
                logger.debug("Login failed: " + err);

                String message = app.getString(R.string.login_failed_general);

                // Unlike signIn2, a 401 gets no special message here; any error text is appended
                // to the general failure.
                if (!TextUtils.isEmpty(err)) {
                    message += ": " + err;
                }

                ErrorReporter.getInstance().showLoginError(message);
            }
        });
    }

    /**
     * Registers a new account for the course uuid. The password is null on the OAuth path, where
     * oauthToken carries the registration token instead. It also sends the terms and privacy
     * versions read from RemoteConfig, the course language code from resources and the device
     * info.
     */
    public void register2(final String email, final String password, String courseUuid,
                          String oauthToken) {
        final String courseLanguageCode = app.getString(R.string.course_language_code);
        logger.debug("register(): " + email + ", language: " + courseLanguageCode);

        String tosVersion = RemoteConfig.getInstance().getString("tos-version");
        String ppVersion = RemoteConfig.getInstance().getString("pp-version");
        String appVersion = StringUtils.getAppVersion(app);
        String clientId = Preferences.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
        String timezone = StringUtils.getTimezone();
        String deviceId = DeviceUtils.getDeviceId();

        Register.Request r = new Register.Request(email, password, courseUuid, courseLanguageCode,
                "android", appVersion, oauthToken, clientId, tosVersion, ppVersion, timezone,
                deviceId);

        authApi.register(r).enqueue(new ApiCallback<Register.Response>() {
            @Override
            public void onSuccess(Register.Response response) {
                // Register.Response is passed to handleSignInResponse, so it is assignable to
                // SignIn.Response and success is processed exactly like a fresh sign-in, followed
                // by three analytics events.
                if ("success".equals(response.getStatus())) {
                    handleSignInResponse(response, false);
                    Analytics.logEvent("register-complete");
                    Analytics.logConversion("AccountRegisterComplete");
                    Analytics.logEvent("Activity", "Register", null);
                } else {
                    String message = app.getString(R.string.registration_failed_general);

                    // Only "duplicate-email" gets its own message; every other non-success status
                    // shows the general registration failure with no detail.
                    if (!TextUtils.isEmpty(response.getStatus()) &&
                            response.getStatus().equals("duplicate-email")) {

                        message = app.getString(R.string.registration_failed_email_exists);
                    }

                    ErrorReporter.getInstance().showLoginError(message);

                }
            }

            @Override
            public void onError(String err, int code) {
                logger.debug("Login failed: " + err);

                String message = app.getString(R.string.registration_failed_general);

                if (!TextUtils.isEmpty(err)) {
                    message += ": " + err;
                }

                ErrorReporter.getInstance().showLoginError(message);
            }
        });
    }

    /**
     * Sends an invite with email, name and home and learning course uuids, without a session
     * token; the response body is ignored and success is reported as a null message.
     */
    public void invite2(String email, String name, String homeCourseUuid, String learningCourseUuid) {
        logger.debug("invite(): " + email);

        Invite.Request r = new Invite.Request(email, name, homeCourseUuid, learningCourseUuid);

        authApi.invite(r).enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody o) {
                ErrorReporter.getInstance().showInviteError(null);
            }

            @Override
            public void onError(String err, int code) {
                String message = app.getString(R.string.request_course_failed_general);

                if (!TextUtils.isEmpty(err)) {
                    message += ": " + err;
                }

                ErrorReporter.getInstance().showInviteError(message);
            }
        });
    }

    /**
     * Sends the accepted terms and privacy versions with the session token; both success and
     * failure are ignored, so callers get no confirmation.
     */
    public void saveTerms2(String tosVersion, String ppVersion) {
        logger.debug("saveTerms(): " + tosVersion + ", " + ppVersion);

        authApi.saveTerms(DataManager.getInstance().getSessionToken(), new SaveTerms.Request(
                tosVersion, ppVersion)).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // don't do anything
            }

            @Override
            public void onError(String err, int code) {
                // don't do anything
            }
        });
    }

    /**
     * Applies a successful sign-in, registration or session refresh. With update false a new
     * Account is built and made active; with update true the current account is refreshed in
     * place. The email is written to Preferences before the account check, so it is stored even
     * when the method returns early.
     */
    private void handleSignInResponse(SignIn.Response response, boolean update) {
        CourseStateResponse scsr = response.getData().getCourseState();

        SignIn.Response.Body.User user = response.getData().getUser();
        String fullName = user.getName();
        String email = user.getEmail();
        Preferences.getInstance().putString("io.selvotra.android.data.PS.KEY_EMAIL", email);
        logger.debug("Login ok: " + fullName + " (" + email + ")");

        Account account;
        if (update) {
            account = DataManager.getInstance().getAccount();

        } else {
            account = new Account();
        }

        // Only possible when update is true and DataManager no longer has an account; nothing is
        // saved and no listener is notified.
        if (account == null) {
            logger.error("account null, user signed out meanwhile?");
            return;
        }

        // update account
        account.email = email;
        account.name = fullName;
        account.uuid = user.getUuid();
        // User settings are kept as a JSON string, or null when the server sends none.
        account.settings = user.getSettings() != null ? JsonHelper.toJson(user.getSettings()) : null;

        // A missing or empty token keeps the current one, so a session refresh without a token
        // does not log the user out locally.
        if (!TextUtils.isEmpty(response.getToken())) {
            account.token = response.getToken();
        }

        // The course uuid is taken only on a fresh sign-in; a refresh keeps the account's current
        // course.
        if (!update && scsr != null) {
            account.courseUuid = scsr.getCourseUuid();
        }

        // Insert is tried first; a SQLiteException falls back to updating the row that has this
        // email.
        try {
            EventQueue.getInstance().save(account);

        } catch (SQLiteException e) {
            String whereClause = "email = ?";
            EventQueue.getInstance().update(account, whereClause, new String[]{email});
        }

        Lesson l = null;
        // Course state, when present, is merged into the stored Lesson together with its voices;
        // without it l stays null and the current lesson is not changed.
        if (scsr != null) {
            l = updateCourseState(null, scsr, null);
        }

        // A fresh sign-in activates the account with its lesson, marks sync as done and signals
        // success by showLoginError(null); a refresh only calls onSignInSuccess.
        if (!update) {
            DataManager.setActiveAccount(account, l);
            SyncManager.getInstance().setSynced(true);
            ErrorReporter.getInstance().showLoginError((String) null);
        } else {
            ErrorReporter.getInstance().onSignInSuccess();
        }

        if (l != null) {
            CourseManager.getInstance().setCurrentLesson(l);
        }

        SignIn.Terms terms = response.getData().getTerms();
        logger.debug("Terms And Conditions: " + terms);
        // If either the terms or the privacy policy changed, TermsManager gets the new terms and
        // ReviewManager is reset.
        if (terms != null && (terms.isTermsUpdated() || terms.isPrivacyPolicyUpdated())) {
            TermsManager.getInstance().update(terms);

            ReviewManager.getInstance().reset();
        }

        // Session refresh runs last, after the account, lesson and terms are all stored.
        AppSession.getInstance().refresh();
    }

    /**
     * Merges course state into a Lesson from either a full course-state response (scsr) or a user
     * course record (acsr). scsr wins when both are given, and at least one must be non-null. A
     * given l is updated in place; otherwise the stored lesson for the course uuid is loaded, or a
     * new one is created. The result is saved and returned.
     */
    public Lesson updateCourseState(Lesson l, CourseStateResponse scsr, UserCourseInformation acsr) {
        String registeredTs = null;

        if (scsr != null) {
            registeredTs = scsr.getRegisteredTs() != null ? scsr.getRegisteredTs().toString() : null;
        } else {
            registeredTs = acsr.getRegisteredTs() != null ? acsr.getRegisteredTs().toString() : null;
        }

        // A missing registration time is reported as an error, but the merge goes on and stores a
        // null registeredTs.
        if (registeredTs == null) {
            logger.error(new IllegalArgumentException("registered_ts null!"), true);
        }

        Lesson lesson = l == null ? DataManager.getLesson(scsr != null ? scsr.getCourseUuid() :
                acsr.getCourseUuid()) : l;
        if (lesson == null) {
            lesson = new Lesson();
        }

        lesson.courseUuid = scsr != null ? scsr.getCourseUuid() : acsr.getCourseUuid();
        lesson.sourceLanguage = scsr != null ? scsr.getSourceLanguage() : acsr.getSourceLanguage();
        lesson.targetLanguage = scsr != null ? scsr.getTargetLanguage() : acsr.getTargetLanguage();
        lesson.description = scsr != null ? scsr.getDescription() : acsr.getDescription();
        lesson.name = scsr != null ? scsr.getName() : acsr.getName();
        lesson.status = scsr != null ? scsr.getStatus() : acsr.getStatus();
        lesson.registeredTs = registeredTs;

        // Only scsr carries settings, experiments, features, URLs, asset paths, voices, upsells
        // and version; each is stored as a JSON string or cleared to null. From acsr these fields
        // keep their stored values.
        if (scsr != null) {
            lesson.expirationTs = scsr.getExpirationTs() != null ? scsr.getExpirationTs().toString() : null;
            // Flags are stored as 1 or 0; a null trial value counts as 0.
            lesson.active = scsr.isActive() ? 1 : 0;
            lesson.paid = scsr.isPaid() ? 1 : 0;
            lesson.settings = JsonHelper.toJson(scsr.getSettings());
            lesson.trial = (scsr.isTrial() != null && scsr.isTrial()) ? 1 : 0;
            lesson.startedTs = scsr.getStartedTs() != null ? scsr.getStartedTs().toString() : null;

            Object experiments = scsr.getExperiments();
            if (experiments != null) {
                lesson.experiments = JsonHelper.toJson(experiments);
            } else {
                lesson.experiments = null;
            }

            List<String> features = scsr.getFeatures();
            if (features != null) {
                lesson.features = JsonHelper.toJson(features);
            } else {
                lesson.features = null;
            }

            Object urls = scsr.getUrls();
            if (urls != null) {
                lesson.urls = JsonHelper.toJson(urls);
            } else {
                lesson.urls = null;
            }

            Object assetPaths = scsr.getAssetPaths();
            if (assetPaths != null) {
                lesson.assetPaths = JsonHelper.toJson(assetPaths);
            } else {
                lesson.assetPaths = null;
            }

            List<CourseStateResponseVoices> voices = scsr.getVoices();
            // Voices are upserted and the first one becomes the default voice; a null or empty
            // list leaves the current defaultVoiceUuid unchanged.
            if (voices != null && voices.size() > 0) {
                saveVoices(lesson, voices);
                lesson.defaultVoiceUuid = voices.get(0).getVoiceUuid();
            }

            Object upsells = scsr.getUpsells();
            if (upsells != null) {
                lesson.upsells = JsonHelper.toJson(upsells);
            } else {
                lesson.upsells = null;
            }

            lesson.updatedTs = scsr.getUpdatedTs() != null ? scsr.getUpdatedTs().toString() : null;
            lesson.version = scsr.getVersion() != null ? scsr.getVersion().toString() : null;

        } else {
            lesson.expirationTs = acsr.getExpirationTs() != null ? acsr.getExpirationTs().toString() : null;
            lesson.active = acsr.isActive() ? 1 : 0;
            lesson.paid = acsr.isPaid() ? 1 : 0;
            lesson.trial = (acsr.isTrial() != null && acsr.isTrial()) ? 1 : 0;
            lesson.startedTs = acsr.getStartedTs() != null ? acsr.getStartedTs().toString() : null;
            lesson.updatedTs = acsr.getUpdatedTs() != null ? acsr.getUpdatedTs().toString() : null;
        }

        DataManager.saveLesson(lesson);

        return lesson;
    }

    /**
     * Upserts every voice for the lesson's course, keyed by course uuid and voice uuid. Position
     * is the list index, so the server's order is kept: for three voices the positions are 0, 1
     * and 2.
     */
    public void saveVoices(Lesson lesson, List<CourseStateResponseVoices> voices) {
        for (int position = 0; position < voices.size(); position++) {
            CourseStateResponseVoices v = voices.get(position);
            Voice voice = new Voice();
            voice.courseUuid = lesson.courseUuid;
            voice.voiceUuid = v.getVoiceUuid();
            voice.language = v.getLanguage().toString();
            voice.name = v.getName();
            voice.gender = v.getGender().toString();
            voice.position = position;

            // try updating it first
            String whereClause = "course_uuid = ? AND voice_uuid = ?";
            String[] whereArgs = new String[]{voice.courseUuid, voice.voiceUuid};

            // An update is tried first and a row is inserted only when it touched none; a failed
            // insert is logged rather than thrown, so one bad voice does not stop the rest.
            if (EventQueue.getInstance().update(voice, whereClause, whereArgs) <= 0) {
                try {
                    EventQueue.getInstance().save(voice);

                } catch (SQLiteException e) {
                    logger.error(e, true);
                }
            }
        }
    }

    /**
     * Blocking GET through authApi that returns the whole body as a string. A 404 throws
     * UrlNotFoundException so callers can tell a missing resource from other failures, which
     * throwIfFailed turns into IOException.
     */
    public String downloadString(String url) throws Exception {
        logger.debug("downloadStringBlocking(): " + url);

        Response<ResponseBody> r = authApi.download(url).execute();

        if (r.code() == 404) {
            throw new UrlNotFoundException(url);
        }

        throwIfFailed(r, url);

        return r.body().string();
    }

    /**
     * Blocking GET like downloadString, but the body's byte stream is returned open, so the caller
     * must read and close it.
     */
    public InputStream downloadStream2(String url) throws Exception {
        logger.debug("downloadStream(): " + url);

        Response<ResponseBody> r = authApi.downloadStream(url).execute();

        if (r.code() == 404) {
            throw new UrlNotFoundException(url);
        }

        throwIfFailed(r, url);

        return r.body().byteStream();
    }

    /** A failed status other than the 404 handled by the callers becomes an IOException. */
    private static void throwIfFailed(Response<ResponseBody> r, String url) throws IOException {
        // The error body is closed before throwing so the connection is released; a 500 for url u
        // gives the message "HTTP 500: u".
        if (!r.isSuccessful()) {
            if (r.errorBody() != null) {
                r.errorBody().close();
            }
            throw new IOException("HTTP " + r.code() + ": " + url);
        }
    }

    /**
     * Asks the server to activate the course with the second argument "1" and reports true or
     * false with the course uuid; the returned course information is not used.
     */
    public void activateCourse2(final String courseUuid) {
        logger.debug("activateCourse(): " + courseUuid);

        courseApi.activate(courseUuid, "1").enqueue(new ApiCallback<UserCourseInformation>() {
            @Override
            public void onSuccess(UserCourseInformation r) {
                ErrorReporter.getInstance().showActivateResult(true, courseUuid);
            }

            @Override
            public void onError(String err, int code) {
                ErrorReporter.getInstance().showActivateResult(false, courseUuid);
            }
        });
    }

    /**
     * The getters hand out the interfaces built in the constructor, so callers use the same
     * clients, interceptors and cache.
     */
    public UserApi getUserApi() {
        return userApi;
    }

    public CourseApi getCourseApi() {
        return courseApi;
    }

    public PaymentApi getPaymentApi() {
        return paymentApi;
    }

    public AuthApi getAuthApi() {
        return authApi;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Inner, non-static class with a private constructor, so only HttpHelper code creates it; its
     * message is the URL that returned 404.
     */
    public class UrlNotFoundException extends Exception {
        private UrlNotFoundException(String url) {
            super(url);
        }
    }
}
