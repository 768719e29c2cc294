/*
 * Signs a user in with a password or OAuth, or registers a new account, then loads everything the
 * app needs for that account and reports a LoginResult to a LoginView. Each entry point sends one
 * asynchronous request; on success it stores the returned token in authToken and a fallback
 * message in errorMessage, then calls authenticate2. authenticate2 fills an AuthState on a
 * background thread, and completeAuthentication saves it. A missing email or course starts an
 * activity, and onActivityResult re-enters register2 or authenticate2 when it returns. The fields
 * carry state between these steps, so the setters only take effect when they are called before a
 * flow starts.
 */
package io.selvotra.android.registration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.core.shared.api.model.AccountInfo;
import app.core.shared.api.model.AuthInfo;
import app.core.shared.api.model.LoginRequest;
import app.core.shared.api.model.LoginResponse;
import app.core.shared.api.model.OauthRequest;
import app.core.shared.api.model.OauthResponse;
import app.core.shared.api.model.RegisterRequest;
import app.core.shared.api.model.RegisterResponse;
import app.core.shared.api.model.SignupRequest;
import app.core.shared.api.model.SignupResponse;
import app.core.shared.api.model.UserResponse;
import app.core.shared.api.model.UserSetting;
import app.core.shared.strings.LoginStrings;

import io.selvotra.android.base.BaseStrings;
import io.selvotra.android.base.activity.OauthEmailInputActivity;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.PersistentStorage;
import io.selvotra.android.base.data.Serializer;
import io.selvotra.android.base.data.model.User;
import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.base.http.ApiCallback;
import io.selvotra.android.base.http.HttpHelper;
import io.selvotra.android.base.http.response.SettingsResponse;
import io.selvotra.android.base.http.response.SubscriptionsResponse;
import io.selvotra.android.base.utils.AccountService;
import io.selvotra.android.base.utils.CourseHelper;
import io.selvotra.android.base.utils.CredentialUtils;
import io.selvotra.android.base.utils.DataService;
import io.selvotra.android.base.utils.EventTracker;
import io.selvotra.android.base.utils.FeatureUtils;
import io.selvotra.android.base.utils.RemoteConfig;
import io.selvotra.android.base.utils.TaskRunner;
import io.selvotra.android.base.utils.UserSettings;
import io.selvotra.android.registration.activity.RegistrationActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LoginFragment extends BaseFragment {
    /**
     * Fallback text shown when authentication fails. Every flow sets it before calling
     * authenticate2, and the load helpers copy its current value into any AuthenticationException
     * they throw.
     */
    private String errorMessage;
    /**
     * When empty, authenticate2 takes the course from the user's CURRENT_COURSE_KEY setting or
     * starts course selection. register2 refuses to run without it.
     */
    private String courseUuid;
    private String email;
    private String password;
    /**
     * Set only by the NEW branch of an OAuth response. When present, register2 signs up with the
     * TOKEN method instead of a password.
     */
    private String registrationToken;
    private boolean acceptMarketing;
    private String oauthProvider;
    /**
     * Token from the last successful login, signup or OAuth response. authenticate2 installs it in
     * DataManager only for the length of its background work.
     */
    private String authToken;
    private boolean resumeSession;
    /**
     * Posted to the main thread after a successful authentication when non-null. Only the
     * registration success path assigns it, to record the completion events.
     */
    private Runnable completionAction;

    /**
     * Retries authentication with the token kept in PersistentStorage. When no token is stored it
     * does nothing, and the loading state is left untouched.
     */
    private void checkOldSession2() {
        String authToken = PersistentStorage.getInstance().getString("io.selvotra.android.data.PS.KEY_AUTH_TOKEN");
        log.debug("checkOldSession()");
        if (!TextUtils.isEmpty(authToken)) {
            this.authToken = authToken;
            this.errorMessage = this.getString(LoginStrings.error_login_failed);

            getLoginView().setLoading(true);
            this.authenticate2(false);
        }
    }

    /**
     * A stored session is resumed only on a fresh creation, with no saved state, and only when
     * setResumeSession(true) was called first. A recreation with saved state therefore does not
     * start a second authentication.
     */
    @Override
    public void T0(Bundle savedInstanceState) {
        super.T0(savedInstanceState);
        o2(true);

        if (savedInstanceState == null && resumeSession) {
            checkOldSession2();
        }
    }

    /**
     * A parent fragment implementing LoginView takes precedence over the activity. If neither
     * implements it, the cast throws ClassCastException.
     */
    private LoginView getLoginView() {
        Fragment parent = getParentFragment();
        if (parent instanceof LoginView) {
            return (LoginView) parent;
        } else {
            return (LoginView) this.activity;
        }
    }

    /**
     * Chains the follow-up screens. Code 31 is the email prompt started by signInWithOAuth, code
     * 32 is the course picker before registration, and code 33 is the course picker started by
     * authenticate2 when the user has no course. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.debug("onActivityResult(): requestCode: " + requestCode + ", resultCode: " + resultCode);

        // oauth finished with new user, we need to ask for email and process
        if (requestCode == 31) {
            if (resultCode == Activity.RESULT_OK) {
                email = data.getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_OAUTH_EMAIL");

                // After the email is supplied, a course is still needed before register2 can run,
                // so the course picker (32) is started first when none is set.
                if (TextUtils.isEmpty(this.courseUuid)) {
                    Intent intent = new Intent(activity, RegistrationActivity.class);
                    startActivityForResult(intent, 32);
                } else {
                    register2();
                }
            }
        } else if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK) {
                this.courseUuid = data.getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID");
                register2();
            }
        } else if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK) {
                this.courseUuid = data.getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID");
                // The picked course is now set, so this retry goes through fetchAuthData and
                // loadCourse instead of reading the user's settings.
                authenticate2(false);
            }
        }
    }

    /**
     * True only when AccountService is ready, the account status is PRE_TRIAL, the loaded
     * subscription list is null or empty, and the subscription state for the user is not 1.
     * Example: a PRE_TRIAL account with an empty list and state 0 gives true; a single
     * subscription gives false.
     */
    private boolean isEligibleForTrial(AuthState state, User user) {
        if (!AccountService.getInstance().isReady()) {
            return false;
        }

        if (state.userInfo.getAccount().getStatus() != AccountInfo.Status.PRE_TRIAL) {
            return false;
        }

        if (state.subscriptions.getSubscriptions() != null && state.subscriptions.getSubscriptions().size() > 0) {
            return false;
        }

        return AccountService.getInstance().getSubscriptionState(user) != 1;
    }

    /**
     * Later steps call courseSession.getCourse() without checks. Failing here when the sync is
     * unsuccessful or returns no course keeps those calls away from null.
     */
    private void loadCourse(AuthState s) throws AuthenticationException {
        DataService.SyncResponse resp = DataService.getInstance().syncCourse(null, this.courseUuid);
        if (resp.isSuccessful() && resp.getCourse() != null) {
            s.courseSession = resp;
        } else {
            throw new AuthenticationException(this.errorMessage);
        }
    }

    /**
     * Uses the blocking execute(), so it must run off the main thread; it is called only from
     * authenticate2's background runnable. A network IOException propagates to that runnable's
     * catch and is shown with errorMessage.
     */
    private void fetchAuthData(AuthState s) throws IOException {
        RegisterRequest rd = new RegisterRequest();

        Response<RegisterResponse> resp = HttpHelper.getInstance().getSessionApi().setupCourse(this.courseUuid, "5", rd).execute();
        if (resp.isSuccessful() && resp.body() != null) {
            s.tokenResponse = resp.body();
        } else {
            throw new AuthenticationException(this.errorMessage);
        }
    }

    /**
     * Builds a SignupRequest with the current terms and privacy versions from RemoteConfig and the
     * registration template. A registration token takes precedence over a password, so an OAuth
     * signup after a NEW response uses TOKEN even when an email is present.
     */
    private void register2() {
        log.debug("register() " + this.email);

        // Without a course it only reports the problem and returns, so no request is sent and the
        // loading state is not changed.
        if (TextUtils.isEmpty(this.courseUuid)) {
            log.report(new Exception("no course uuid"), true);
            return;
        }

        String currentTemplate = this.resources.getString(BaseStrings.registration_template);
        String tosVersion = RemoteConfig.getInstance().getString("tos-version");
        String ppVersion = RemoteConfig.getInstance().getString("pp-version");
        SignupRequest rr = new SignupRequest();
        rr.setTosVersion(tosVersion);
        rr.setPrivacyPolicyVersion(ppVersion);
        rr.setEmail(this.email);
        rr.setOauthProvider(oauthProvider);
        rr.setMarketingConsent(acceptMarketing);
        rr.setTemplate(currentTemplate);

        if (!TextUtils.isEmpty(registrationToken)) {
            rr.setAuthMethod(SignupRequest.AuthMethod.TOKEN);
            rr.setRegistrationToken(registrationToken);
        } else if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            rr.setAuthMethod(SignupRequest.AuthMethod.PASSWORD);
            // The password is sent as the same email-and-password hash that signIn2 sends at
            // login.
            rr.setPassword(CredentialUtils.hashPassword(this.email, this.password));
        } else {
            // Only whether each credential is present is reported, not the values themselves. No
            // request is sent.
            HashMap<String, String> params = new HashMap<>();
            params.put("email_exists", String.valueOf(!TextUtils.isEmpty(email)));
            params.put("password_exists", String.valueOf(!TextUtils.isEmpty(password)));
            params.put("registration_token_exists", String.valueOf(!TextUtils.isEmpty(registrationToken)));
            log.reportWithParams(new Exception("no email or password"), true, params);
            return;
        }

        HttpHelper.getInstance().getDictionaryApi().register("1", rr).enqueue(new ApiCallback<SignupResponse>() {
            @Override
            public void onError(String error, int code) {
                log.debug("Login failed: " + error);

                String errorStr = null;
                if (!TextUtils.isEmpty(error)) {
                    try {
                        // The error body is read as JSON with a "code" field. Unknown codes, or a
                        // body that does not parse, fall back to the generic registration failure
                        // text.
                        String errorCode = new JSONObject(error).getString("code");
                        switch (errorCode) {
                            case "duplicate-email":
                                errorStr = resources.getString(BaseStrings.error_duplicate_email);
                                break;
                            case "deletion-in-progress":
                                errorStr = resources.getString(BaseStrings.error_deletion_in_progress);
                                break;
                        }
                    } catch (JSONException e) {
                        log.exception(e);
                    }
                }

                if (TextUtils.isEmpty(errorStr)) {
                    errorStr = resources.getString(BaseStrings.error_registration_failed);
                }

                LoginResult result = new LoginResult(errorStr);
                getLoginView().showResult(result);
                getLoginView().setLoading(false);
            }

            @Override
            public void onSuccess(SignupResponse response) {
                // A registration-specific failure text replaces errorMessage, so a failure in the
                // following authenticate2 call tells the user the account exists but the login
                // after it failed.
                authToken = response.getAuth().getToken();
                errorMessage = getString(LoginStrings.error_login_after_registration);
                completionAction = new Runnable() {
                    @Override
                    public void run() {
                        // log completion event
                        EventTracker.trackEvent("AccountRegisterComplete", null);
                        EventTracker.trackConversion("AccountRegisterComplete", null);
                    }
                };

                // reset app state
                PersistentStorage.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR", true);
                PersistentStorage.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_MISTAKE_TUTOR", true);
                PersistentStorage.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_CORRECT_TUTOR", true);
                PersistentStorage.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_TUTOR", true);
                PersistentStorage.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_MISTAKE_GUESS_TOOLTIP", true);
                PersistentStorage.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_GUESS_TOOLTIP", true);
                PersistentStorage.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", true);
                PersistentStorage.getInstance().putString("io.selvotra.android.data.PS.KEY_APP_RATING_ASKED_TIME", null);

                // true marks the result as registered, which completeAuthentication copies into
                // the LoginResult.
                authenticate2(true);
            }
        });

        // Loading is switched on once the request is queued. It is switched off by the error
        // callback, or by authenticate2 after success.
        getLoginView().setLoading(true);
    }

    /**
     * Registration still needs a course set through setCourseUuid; without one, register2 only
     * reports the problem and returns.
     */
    public void registerAccount(String email, String password) {
        this.email = email;
        this.password = password;

        register2();
    }

    /**
     * The email and password are kept in fields; register2 reads them if this user has to register
     * later.
     */
    public void signIn2(String email, String password) {
        this.email = email;
        this.password = password;
        log.debug("signIn(): " + email);

        String devicePassword = CredentialUtils.hashPassword(email, password);

        LoginRequest lr = new LoginRequest();
        lr.setEmail(email);
        lr.setPassword(devicePassword);

        HttpHelper.getInstance().getDictionaryApi().login("0", lr).enqueue(new ApiCallback<LoginResponse>() {
            @Override
            public void onError(String error, int code) {
                log.debug("Login failed: " + error);

                // Unlike registration errors, login errors are keyed on "status".
                // deletion-in-progress gets its own text; otherwise HTTP 401 means invalid
                // credentials and any other code gives the generic failure. Example: a 401 whose
                // body has no status shows the invalid-credentials text.
                String errorStr = null;
                if (!TextUtils.isEmpty(error)) {
                    try {
                        JSONObject obj = new JSONObject(error);
                        if (!obj.isNull("status")) {
                            String status = obj.getString("status");
                            switch (status) {
                                case "deletion-in-progress":
                                    errorStr = resources.getString(BaseStrings.error_deletion_in_progress);
                            }
                        }
                    } catch (Exception e) {
                        log.exception(e);
                    }
                }

                if (errorStr == null) {
                    if (code == 401) {
                        errorStr = getString(LoginStrings.error_invalid_credentials);
                    } else {
                        errorStr = getString(LoginStrings.error_login_failed);
                    }
                }

                LoginResult result = new LoginResult(errorStr);
                getLoginView().showResult(result);
                getLoginView().setLoading(false);
            }

            @Override
            public void onSuccess(LoginResponse response) {
                authToken = response.getAuth().getToken();

                // Set before authenticate2 because its background helpers read errorMessage when
                // they throw.
                errorMessage = getString(LoginStrings.error_login_failed);
                authenticate2(false);
            }
        });

        getLoginView().setLoading(true);
    }

    /**
     * The provider is remembered because register2 sends it with the signup request if the OAuth
     * account turns out to be new.
     */
    public void signInWithOAuth(OauthHelper.OauthData oAuthData) {
        this.oauthProvider = oAuthData.getProvider();
        log.debug("oAuth(): " + oAuthData.getType().toString());

        getLoginView().setLoading(false);

        OauthRequest or = new OauthRequest();
        or.setToken(oAuthData.getToken());
        or.setTokenSecret(oAuthData.getTokenSecret());
        or.setType(oAuthData.getType());
        or.setAuthCode(oAuthData.getAuthCode());

        HttpHelper.getInstance().getDictionaryApi().oauth("0", or).enqueue(new ApiCallback<OauthResponse>() {
            @Override
            public void onError(String error, int code) {
                log.debug("Login failed: " + error);

                String errorStr = null;
                if (!TextUtils.isEmpty(error)) {
                    try {
                        JSONObject obj = new JSONObject(error);
                        if (!obj.isNull("status")) {
                            String status = obj.getString("status");
                            switch (status) {
                                case "deletion-in-progress":
                                    errorStr = resources.getString(BaseStrings.error_deletion_in_progress);
                            }
                        }
                    } catch (Exception e) {
                        log.exception(e);
                    }
                }

                // Any error without a deletion-in-progress status shows the OAuth failure text,
                // whatever the HTTP code.
                if (errorStr == null) {
                    errorStr = resources.getString(BaseStrings.error_oauth_failed);
                }

                LoginResult result = new LoginResult(errorStr);
                getLoginView().showResult(result);
                getLoginView().setLoading(false);
            }

            @Override
            public void onSuccess(OauthResponse response) {
                // EXISTING logs straight in. NEW keeps the registration token, then asks for a
                // missing email (31), then for a missing course (32), then registers. Any other
                // status shows the generic failure.
                if (response.getStatus() == OauthResponse.Status.EXISTING) {
                    log.debug("oauth() existing user");

                    AuthInfo auth = response.getAuth();
                    authToken = auth.getToken();
                    errorMessage = getString(LoginStrings.error_login_failed);
                    authenticate2(false);
                } else if (response.getStatus() == OauthResponse.Status.NEW) {
                    log.debug("oauth() new user");
                    // store registration info
                    registrationToken = response.getRegistrationToken();
                    Boolean emailEmpty = response.isEmailEmpty();
                    // A null flag is treated as "email present".
                    if (emailEmpty != null && emailEmpty) {
                        // if email was empty, go ask for it
                        log.debug("oauth(): email empty, ask for it");
                        Intent intent = new Intent(activity, OauthEmailInputActivity.class);
                        startActivityForResult(intent, 31);
                    } else {
                        if (TextUtils.isEmpty(courseUuid)) {
                            log.debug("new user, go pick course");
                            Intent intent = new Intent(activity, RegistrationActivity.class);
                            startActivityForResult(intent, 32);
                        } else {
                            register2();
                        }
                    }
                } else {
                    // unexpected status
                    LoginResult result = new LoginResult(getString(LoginStrings.error_login_failed));
                    getLoginView().showResult(result);
                    getLoginView().setLoading(false);
                }
            }
        });

        getLoginView().setLoading(true);
    }

    /**
     * The order of steps matters. Permissions are loaded only when AccountService is not ready,
     * then the user, then the course, then subscriptions, which need the loaded course, then
     * settings, then completeAuthentication. Any IOException, including AuthenticationException,
     * skips the remaining steps and shows a failure result.
     */
    private void authenticate2(final boolean registered) {
        log.debug("authenticate()");

        // set authentication data for requests in this session
        DataManager.getInstance().setAuthToken(authToken);

        final AuthState state = new AuthState(registered);

        TaskRunner.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!AccountService.getInstance().isReady()) {
                        loadPermissions(state);
                    }

                    // load user info
                    state.userInfo = DataService.loadUser(null);
                    // A missing user becomes a plain IOException, so the failure shows
                    // errorMessage.
                    if (state.userInfo == null) {
                        throw new IOException();
                    }

                    // A course known in advance, from setCourseUuid or a picker result, is set up
                    // through fetchAuthData before syncing. A course taken from the user's
                    // settings is only synced.
                    if (!TextUtils.isEmpty(courseUuid)) {
                        fetchAuthData(state);
                        loadCourse(state);
                    } else {
                        // take the course uuid from the user's settings
                        List<UserSetting> cds = state.userInfo.getUserSettings();
                        if (cds != null) {
                            // The first setting whose key matches CURRENT_COURSE_KEY is used.
                            for (UserSetting cd : cds) {
                                if (cd.getKey().equals(UserSettings.CURRENT_COURSE_KEY)) {
                                    courseUuid = cd.getValue();
                                    break;
                                }
                            }
                        }

                        // With no course anywhere, the picker is started with code 33 and this run
                        // stops. onActivityResult calls authenticate2 again once a course is
                        // chosen.
                        if (TextUtils.isEmpty(courseUuid)) {
                            // no course yet, let the user pick one
                            Intent intent = new Intent(activity, RegistrationActivity.class);
                            startActivityForResult(intent, 33);
                            return;
                        } else {
                            loadCourse(state);
                        }
                    }

                    loadSubscriptions(state);
                    loadSettings(state);
                    completeAuthentication(state);

                    // Reached only when completeAuthentication returned without an exception, so
                    // the registration events are recorded only for a fully loaded account.
                    if (completionAction != null) {
                        TaskRunner.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                completionAction.run();
                            }
                        });
                    }
                } catch (final IOException e) {
                    log.exception(e);

                    TaskRunner.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginResult result;
                            // An AuthenticationException carries the text captured when it was
                            // thrown. Other IOExceptions use errorMessage as it is when this
                            // runnable executes.
                            if (e instanceof AuthenticationException) {
                                result = new LoginResult(((AuthenticationException) e).message);
                            } else {
                                result = new LoginResult(errorMessage);
                            }

                            getLoginView().showResult(result);
                        }
                    });
                }

                // Posted on both the success and the failure path. On success
                // completeAuthentication has already posted its own setLoading(false).
                TaskRunner.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoginView().setLoading(false);
                    }
                });

                // auth token is only kept for the duration of the authentication
                DataManager.getInstance().setAuthToken(null);
            }
        });
    }

    /**
     * A null permission list is treated as a failure.
     */
    private void loadPermissions(AuthState s) throws AuthenticationException {
        List<String> perms = AccountService.getInstance().loadPermissions();
        if (perms != null) {
            s.permissions = perms;
        } else {
            throw new AuthenticationException(this.errorMessage);
        }
    }

    /**
     * Null settings fail the authentication with the captured errorMessage.
     */
    private void loadSettings(AuthState s) throws AuthenticationException {
        SettingsResponse settings = AccountService.getInstance().loadSettings();
        if (settings != null) {
            s.settings = settings;
        } else {
            throw new AuthenticationException(this.errorMessage);
        }
    }

    /**
     * Depends on loadCourse having filled courseSession, so it must not be called earlier in
     * authenticate2.
     */
    private void loadSubscriptions(AuthState s) throws AuthenticationException {
        SubscriptionsResponse apiSubs = AccountService.getInstance().loadSubscriptions(s.courseSession.getCourse());
        if (apiSubs != null) {
            s.subscriptions = apiSubs;
        } else {
            throw new AuthenticationException(this.errorMessage);
        }
    }

    /**
     * Runs on authenticate2's background thread and posts the result to the main thread. Settings,
     * subscriptions and permissions are stored as JSON on a new User saved with the loaded user
     * info. The course becomes the session course and the CURRENT_COURSE_KEY setting.
     */
    private void completeAuthentication(AuthState state) {
        if (DataManager.isTestMode()) {
            DataManager.getInstance().setTestMode(false);
        }

        // save all data to data manager
        User user = new User();
        user.settingsJson = Serializer.toJson(state.settings);
        user.subscriptionsJson = Serializer.toJson(state.subscriptions);
        user.permissionsJson = Serializer.toJson(state.permissions);
        DataService.getInstance().saveUser(state.userInfo, user);
        DataService.getInstance().setSyncNeeded(false);

        log.debug("onAuthenticationProgressComplete() email: " + LoginFragment.this.email);
        DataManager.setSession(user, state.courseSession.getCourse());
        CourseHelper.getInstance().onCourseSelected(state.courseSession.getCourse());

        UserSettings.getInstance().set(UserSettings.CURRENT_COURSE_KEY, state.courseSession.getCourse().uuid);

        // A success result carries a null message, while every failure path here builds its result
        // with a message.
        final LoginResult result = new LoginResult(null);
        result.setRegistered(state.registered);
        result.setVocabularyCurve(FeatureUtils
                .isEnabled(state.courseSession.getCourse(), "vocabulary_curve"));
        // Computed from the already loaded subscriptions and the user just saved.
        result.setTrialEligible(isEligibleForTrial(state, user));
        TaskRunner.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getLoginView().showResult(result);
                getLoginView().setLoading(false);
            }
        });
    }

    /**
     * Read only in T0, so it affects only calls made before that runs.
     */
    public void setResumeSession(boolean resumeSession) {
        this.resumeSession = resumeSession;
    }

    /**
     * Read by register2 and authenticate2. An empty value makes authenticate2 take the course from
     * the user's settings or start the picker.
     */
    public void setCourseUuid(String courseUuid) {
        this.courseUuid = courseUuid;
    }

    /**
     * Sent as the marketing consent in the signup request built by register2.
     */
    public void setAcceptMarketing(boolean acceptMarketing) {
        this.acceptMarketing = acceptMarketing;
    }

    /**
     * Extends IOException so the single catch in authenticate2 handles it together with network
     * errors. The display text is kept in its own field, which that catch reads directly.
     */
    private static class AuthenticationException extends IOException {
        private String message;

        private AuthenticationException(String message) {
            this.message = message;
        }
    }

    /**
     * Collects the results of one authenticate2 run. A new instance is made for each call, so a
     * retry starts empty.
     */
    private static class AuthState {
        RegisterResponse tokenResponse;
        DataService.SyncResponse courseSession;
        UserResponse userInfo;
        SubscriptionsResponse subscriptions;
        SettingsResponse settings;
        List<String> permissions;
        private boolean registered;

        public AuthState(boolean registered) {
            this.registered = registered;
        }
    }

    /**
     * showResult and setLoading are called from main-thread callbacks or from runnables posted to
     * the main thread.
     */
    public interface LoginView {
        void showResult(LoginResult result);

        void setLoading(boolean loading);
    }

    /**
     * A null message means success. The flags are set only on the success result built by
     * completeAuthentication.
     */
    public static class LoginResult implements Serializable {
        private final String message;
        private boolean trialEligible;
        private boolean registered;
        private boolean vocabularyCurve;

        public LoginResult(String message) {
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }

        public boolean isTrialEligible() {
            return trialEligible;
        }

        public boolean isRegistered() {
            return registered;
        }

        public boolean isVocabularyCurve() {
            return vocabularyCurve;
        }

        public void setTrialEligible(boolean trialEligible) {
            this.trialEligible = trialEligible;
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        public void setVocabularyCurve(boolean vocabularyCurve) {
            this.vocabularyCurve = vocabularyCurve;
        }
    }
}
