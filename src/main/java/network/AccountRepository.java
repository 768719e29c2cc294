/*
 * Sends account-setting changes to the server and turns each reply into an EventBus notification;
 * it also offers blocking helpers for plain HTTP downloads. A single lazily created instance owns
 * a Retrofit SettingsApi whose OkHttp client adds AuthInterceptor headers. Each change method
 * builds a SettingsRequest, enqueues it and returns the Call. Its callback scans the reply's
 * change list for one object name and reads that entry's status; on success it posts a null
 * message and updates AccountManager, otherwise it posts an error text. The download methods run
 * synchronously, turning a 404 into NotFoundException and other failures into IOException.
 */
package network;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.text.TextUtils;

import api.account.AccountUpdateRequest;
import api.account.MarketingOptInRequest;
import api.account.NameRequest;
import api.account.PasswordResetRequest;
import api.account.SettingsRequest;
import api.account.SyncChange;
import api.account.SyncChangesResponse;

import app.api.UserApi;
import app.api.UserAuthApi;
import app.api.VariationApi;

import app.data.AppDatabase;
import app.data.User;

import events.EventBus;

import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.DataProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import app.logging2.ErrorReporter;

import model.TermsAcceptance;

import values.AppStrings;

public class AccountRepository {
    /**
     * Single shared instance; it stays null until getInstance first runs.
     */
    private static AccountRepository instance;
    /**
     * Collects breadcrumbs from every public method, and from the callbacks through getLogger.
     */
    private ErrorReporter log = new ErrorReporter(getClass().getSimpleName());
    private final SettingsApi settingsApi;
    /**
     * Supplies the Context used for the base URL and the settings that hold the error texts posted
     * on failure.
     */
    private final DataProvider dataStore;

    /**
     * Only getInstance calls this, so every SettingsApi request goes through the one client built
     * here.
     */
    private AccountRepository(DataProvider dataProvider) {
        dataStore = dataProvider;

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // The final true makes the interceptor attach an Authorization header, and sign the user
        // out when a 401 arrives while signed in.
        clientBuilder.interceptors().add(new AuthInterceptor(AppConfig.ClientInfo.clientVersion, AppConfig.ClientInfo.userAgent, true));
        clientBuilder.connectionPool(Api.INSTANCE.clientConfig());

        // The base URL is read from a string resource through the provider's Context; the Gson
        // converter serializes SettingsRequest bodies and parses SyncChangesResponse replies.
        settingsApi = new Retrofit.Builder()
                .baseUrl(dataProvider.getContext().getString(AppStrings.endpoint))
                .addConverterFactory(GsonConverterFactory.create(Api.INSTANCE.gson()))
                .client(clientBuilder.build())
                .build()
                .create(SettingsApi.class);
    }

    /**
     * Creates the instance on first use with DataProvider.getInstance(); later calls return the
     * same object and never consult the provider again.
     */
    public static AccountRepository getInstance() {
        if (instance == null) {
            instance = new AccountRepository(DataProvider.getInstance());
        }
        return instance;
    }

    /**
     * The request is already enqueued when the Call is returned, so the caller can only cancel it;
     * the outcome arrives solely through EventBus.onEmailChanged, where null means success.
     */
    public Call<SyncChangesResponse> changeEmail(final String newEmail, String password, String newPassword) {
        log.addExtra("changeEmail()");

        Call<SyncChangesResponse> change = this.settingsApi.saveSettings(
                new SettingsRequest(new PasswordResetRequest(newEmail, password, newPassword)));

        // Retrofit on Android runs these callbacks on the main thread by default, so the EventBus
        // posts and AccountManager updates happen there.
        change.enqueue(new ApiCallback<SyncChangesResponse>() {
            @Override
            public void onSuccess(SyncChangesResponse changesResponse) {
                String status = null;
                // Takes the status of the first change whose object is "email"; later entries for
                // the same object are ignored, and a null list or no match leaves status null.
                if (changesResponse.getChanges() != null) {
                    Iterator<SyncChange> it = changesResponse.getChanges().iterator();
                    while (it.hasNext()) {
                        SyncChange next = it.next();
                        if (next.getObject() != null && next.getObject().equals("email")) {
                            status = next.getStatus();
                            break;
                        }
                    }
                }
                // Both conditions are required: a reply with status "SUCCESS" but an empty token
                // is posted as a failure whose text is "SUCCESS", and AccountManager keeps the old
                // names.
                if ("success".equalsIgnoreCase(status) && !TextUtils.isEmpty(changesResponse.getToken())) {
                    EventBus.getInstance().onEmailChanged(null);
                    AccountManager.getInstance().updateAccountNames(newEmail, changesResponse.getToken());
                    return;
                }
                // The raw status is posted, or "error" when the server sent no email entry.
                EventBus.getInstance().onEmailChanged(status != null ? status : "error");
            }

            // Also reached on transport failures, where ApiCallback passes a null error and code
            // -1; every such failure is posted as plain "error", and the server text goes only to
            // the log.
            @Override
            public void onError(String error, int code) {
                AccountRepository.this.getLogger(AccountRepository.this).addExtra("change name failed: " + error);
                EventBus.getInstance().onEmailChanged("error");
            }
        });
        return change;
    }

    /**
     * Follows the changeEmail flow, but success is the status "changed-success" on the "password"
     * entry, and failures carry readable text from the provider's settings.
     */
    public Call<SyncChangesResponse> changePassword(String oldPassword, String newPassword) {
        log.addExtra("changePassword()");

        Call<SyncChangesResponse> change = settingsApi.saveSettings(
                new SettingsRequest(new AccountUpdateRequest(true, oldPassword, newPassword)));

        change.enqueue(new ApiCallback<SyncChangesResponse>() {
            @Override
            public void onSuccess(SyncChangesResponse response) {
                String status = null;
                if (response.getChanges() != null) {
                    Iterator<SyncChange> it = response.getChanges().iterator();
                    while (it.hasNext()) {
                        SyncChange next = it.next();
                        if (next.getObject() != null && next.getObject().equals("password")) {
                            status = next.getStatus();
                            break;
                        }
                    }
                }
                if ("changed-success".equalsIgnoreCase(status)) {
                    // A new token is stored only when the reply has one and an account exists;
                    // listeners get null either way, so success is reported even when no token was
                    // saved.
                    if (!TextUtils.isEmpty(response.getToken())) {
                        User account = AccountManager.getInstance().getAccount();
                        if (account != null) {
                            account.token = response.getToken();
                            String[] args = {account.userId};
                            // Persists the account with its new token to the row selected by
                            // "user_id = ?", binding the account's own userId.
                            AppDatabase.getInstance().update(account, "user_id = ?", args);
                        }
                    }
                    EventBus.getInstance().onPasswordChanged(null);
                    return;
                }
                // Failure text starts from the generic password-change error. For example, status
                // "too-short" yields that text + ": too-short", "error-authentication" swaps in
                // the authentication error alone, and a null or empty status leaves the generic
                // text.
                String message = getDataStore(AccountRepository.this).getSettings().getPasswordChangeError();
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("error-authentication")) {
                        message = getDataStore(AccountRepository.this).getSettings().getAuthenticationError();
                    } else {
                        message = message + ": " + status;
                    }
                }
                EventBus.getInstance().onPasswordChanged(message);
            }

            // The error body text is appended when present; a transport failure (code -1, null
            // error) gets only the generic text.
            @Override
            public void onError(String error, int code) {
                AccountRepository.this.getLogger(AccountRepository.this).addExtra("change password failed: " + error);
                String message = AccountRepository.this.getDataStore(AccountRepository.this).getSettings().getPasswordChangeError();

                if (!TextUtils.isEmpty(error)) {
                    message = message + ": " + error;
                }

                EventBus.getInstance().onPasswordChanged(message);
            }
        });

        return change;
    }

    /**
     * Results go through onNameChanged; any failure posts the name-change error text from
     * settings, with no server status or error body added.
     */
    public Call<SyncChangesResponse> changeName(final String name) {
        log.addExtra("changeName()");

        Call<SyncChangesResponse> change = this.settingsApi.saveSettings(
                new SettingsRequest(new NameRequest(name)));

        change.enqueue(new ApiCallback<SyncChangesResponse>() {
            @Override
            public void onSuccess(SyncChangesResponse response) {
                String status = null;
                if (response.getChanges() != null) {
                    Iterator<SyncChange> it = response.getChanges().iterator();
                    while (it.hasNext()) {
                        SyncChange next = it.next();
                        if (next.getObject() != null && next.getObject().equals("name")) {
                            status = next.getStatus();
                            break;
                        }
                    }
                }
                // On success the event fires first, then setAccountToken receives the new name.
                if ("success".equalsIgnoreCase(status)) {
                    EventBus.getInstance().onNameChanged(null);
                    AccountManager.getInstance().setAccountToken(name);
                    return;
                }
                String message = getDataStore(AccountRepository.this).getSettings().getNameChangeError();
                TextUtils.isEmpty(status);
                EventBus.getInstance().onNameChanged(message);
            }

            @Override
            public void onError(String error, int code) {
                AccountRepository.this.getLogger(AccountRepository.this).addExtra("change name failed: " + error);
                String message = getDataStore(AccountRepository.this).getSettings().getNameChangeError();
                TextUtils.isEmpty(error);
                EventBus.getInstance().onNameChanged(message);
            }
        });
        return change;
    }

    /**
     * The attempted optIn value travels with every onMarketingOptInChanged post, on success and on
     * failure, so listeners know which setting the result is about.
     */
    public Call<SyncChangesResponse> changeMarketingOptIn(final boolean optIn) {
        log.addExtra("changeMarketingOptIn()");

        Call<SyncChangesResponse> change = settingsApi.saveSettings(
                new SettingsRequest(new MarketingOptInRequest(optIn)));

        change.enqueue(new ApiCallback<SyncChangesResponse>() {
            @Override
            public void onSuccess(SyncChangesResponse response) {
                String status = null;
                if (response.getChanges() != null) {
                    Iterator<SyncChange> it = response.getChanges().iterator();
                    while (it.hasNext()) {
                        SyncChange next = it.next();
                        if (next.getObject() != null && next.getObject().equals("marketing_opt_in")) {
                            status = next.getStatus();
                            break;
                        }
                    }
                }
                // Only a "success" status on the "marketing_opt_in" entry changes the local flag;
                // on any failure AccountManager keeps its previous value.
                if ("success".equalsIgnoreCase(status)) {
                    EventBus.getInstance().onMarketingOptInChanged(optIn, null);
                    AccountManager.getInstance().setAccountFlag(optIn);
                    return;
                }
                // Failure text is the settings error text, followed by ": " and the status when
                // the server sent one.
                String message = getDataStore(AccountRepository.this).getSettings().getMarketingOptInError();
                if (!TextUtils.isEmpty(status)) {
                    message = message + ": " + status;
                }
                EventBus.getInstance().onMarketingOptInChanged(optIn, message);
            }

            @Override
            public void onError(String error, int code) {
                AccountRepository.this.getLogger(AccountRepository.this).addExtra("change name failed: " + error);
                String message = AccountRepository.this.getDataStore(AccountRepository.this).getSettings().getMarketingOptInError();
                if (!TextUtils.isEmpty(error)) {
                    message = message + ": " + error;
                }
                EventBus.getInstance().onMarketingOptInChanged(optIn, message);
            }
        });
        return change;
    }

    /**
     * A 404 becomes NotFoundException carrying the URL; any other failed status becomes an
     * IOException. The returned stream is not closed here.
     */
    public InputStream downloadStream(String s) throws Exception {
        log.addExtra("downloadStream(): " + s);
        // Runs on the calling thread; because getUncached is declared @Streaming, bytes are read
        // from the network as the caller consumes the stream.
        Response<ResponseBody> response = getHttpApi().getUncached(s).execute();
        if (response.code() == 404) {
            throw new NotFoundException(s);
        }
        throwIfFailed(response, s);
        return response.body().byteStream();
    }

    /**
     * Blocking counterpart of downloadStream for text: the whole body is read into one String, and
     * a 404 still throws NotFoundException carrying the URL.
     */
    public String downloadStringBlocking(String s) throws Exception {
        log.addExtra("downloadStringBlocking(): " + s);
        Response<ResponseBody> response = getHttpApi().get(s).execute();
        if (response.code() == 404) {
            throw new NotFoundException(s);
        }
        throwIfFailed(response, s);
        // string() reads the body fully, decodes it by the charset in its Content-Type (UTF-8 when
        // none is given) and closes it.
        return response.body().string();
    }

    /** A failed status other than the 404 handled by the callers becomes an IOException. */
    private static void throwIfFailed(Response<ResponseBody> response, String s) throws IOException {
        if (!response.isSuccessful()) {
            // Closing the error body releases the underlying connection before the exception is
            // thrown.
            if (response.errorBody() != null) {
                response.errorBody().close();
            }
            // For example, a 500 for URL u throws an IOException with the message "HTTP 500: u".
            throw new IOException("HTTP " + response.code() + ": " + s);
        }
    }

    /**
     * These accessors hand out clients from Api.INSTANCE, not the settings client built in the
     * constructor, so they do not pass through the AuthInterceptor added there.
     */
    public VariationApi getPreferences() {
        return Api.INSTANCE.variationApi();
    }

    /**
     * The anonymous callbacks call these static accessors as getDataStore(AccountRepository.this)
     * and getLogger(AccountRepository.this) to reach this instance's fields.
     */
    static DataProvider getDataStore(AccountRepository accountRepository) {
        return accountRepository.dataStore;
    }

    static ErrorReporter getLogger(AccountRepository accountRepository) {
        return accountRepository.log;
    }

    public SettingsApi getApi() {
        return this.settingsApi;
    }

    public HttpApi getHttpApi() {
        return Api.INSTANCE.httpApi();
    }

    public UserAuthApi getUserStore() {
        return Api.INSTANCE.userAuthApi();
    }

    public UserApi getTermsStore() {
        return Api.INSTANCE.userApi();
    }

    /**
     * Fire-and-forget: both callback methods are empty, so the outcome, including any error code,
     * is dropped and the caller gets no signal.
     */
    public void saveTerms(String key, String value) {
        ErrorReporter logger = this.log;
        logger.addExtra("saveTerms(): " + key + ", " + value);

        TermsAcceptance terms = new TermsAcceptance();
        terms.setValue(value);
        terms.setKey(key);

        getTermsStore().updateTerms("0", terms).enqueue(new ApiCallback<String>() {
            @Override public void onSuccess(String result) {}
            @Override public void onError(String error, int code) {}
        });
    }

    /**
     * A non-static inner class, so each instance holds a reference to the repository; the private
     * constructor means only this class creates it, and getMessage() returns the requested URL.
     */
    public class NotFoundException extends Exception {
        private NotFoundException(String s) {
            super(s);
        }
    }

}
