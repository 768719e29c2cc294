/*
 * Runs the email sign-in, email registration and social (OAuth) login flows for a host screen,
 * then finishes authentication on a background thread. Each entry point sends an asynchronous
 * request; its success callback stores the returned token and a fallback error text in fields and
 * calls authenticate, which posts finishAuthentication to a background thread. That step fetches
 * user data, works out the course uuid (from the field, from the user's parameters, or from a
 * picker activity whose result re-enters authenticate), syncs the course, may load vocabulary
 * files, and signs the account in. Results and loading changes reach the host through LoginHost,
 * posted to the main thread from background work. The fields are shared by all these steps and are
 * written to and restored from the saved instance state.
 */
package app.login;

import network.AccountRepository;
import network.ApiCallback;

import retrofit2.Response;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.analytics2.Analytics;

import app.data.Course;
import app.data.User;

import app.model.ResponseParameter;
import app.model.UserAuthentication;
import app.model.UserCourseInformation;
import app.model.UserOAuthParameters;
import app.model.UserOAuthResponse;
import app.model.UserRegisterParameters;
import model.UserRegisterResponse;
import model.UserSignInParameters;
import model.UserSignInResponse;
import app.model.UserSyncResponse;
import app.model.CourseRegisterParameters;

import res.StringIds;

import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.CoursesCompat;
import io.selvotra.android.business.data.ParameterStore;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.business.data.SyncManager;
import io.selvotra.android.business.repository.VariationsBadgeRepository;
import io.selvotra.android.business.utils.CourseUrlUtils;
import io.selvotra.android.business.utils.FeatureUtils;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.registration.activity.RegistrationActivity;

import app.util.HashUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

    /**
     * Inputs kept between the request that starts a flow and the background steps; register reads
     * email, password, name and regToken to build its request.
     */
    private String email;
    private String password;
    private String name;
    /**
     * Set only from an OAuth NEW-user response; while non-empty, register sends TOKEN mode and the
     * password is not used.
     */
    private String regToken;
    /**
     * Course to sync; when empty, finishAuthentication looks it up in the user's parameters or
     * opens the course picker.
     */
    private String courseUuid;
    /**
     * Token from the last successful request; authenticate passes it to AccountManager.setEmail.
     */
    private String authToken;
    /**
     * Fallback text for a failed background step; each success callback sets it before calling
     * authenticate, so AuthException and reportError show the message of the flow that started the
     * attempt.
     */
    private String errorMessage;
    /**
     * True when the account was just created; it decides whether vocabulary files are loaded and
     * is copied into the LoginResult.
     */
    private boolean registration;
    private boolean marketingOptIn;

    /**
     * Work run on the main thread after a successful authentication; only register's success
     * callback sets it, to report the registration event.
     */
    private Runnable pendingAction;

    /**
     * Results gathered by one finishAuthentication run; authenticate creates a new instance each
     * time, so nothing carries over between attempts. vocabFiles stays null unless both vocabulary
     * assets were found, and onAuthComplete turns that into hasVocabulary.
     */
    private static class AuthState {
        UserCourseInformation session;
        SyncManager.SyncResult course;
        UserSyncResponse user;
        File[] vocabFiles = null;
    }

    /**
     * Carries a message ready to show, so reportError can use it instead of the generic
     * errorMessage; as an IOException it is caught by the same handler in finishAuthentication as
     * network failures.
     */
    private static class AuthException extends IOException {
        private String reason;

        static String getReason(AuthException e) {
            return e.reason;
        }

        private AuthException(String reason) {
            this.reason = reason;
        }
    }

    /**
     * getLoginHost uses the parent fragment when it implements this interface, otherwise the
     * activity.
     */
    public interface LoginHost {
        void showResult(LoginResult loginResult);

        void setLoading(boolean loading);
    }

    /**
     * Outcome handed to the host: either an error text (first constructor) or the signed-in user
     * and course (second), with flags set afterwards. For a new social user the error text is null
     * and setProviderInfo carries the provider name and the email flags.
     */
    public static class LoginResult implements Serializable {
        private User loginData;
        private Course userData;
        private String errorMessage;
        private String provider;
        private boolean duplicateEmail;
        private boolean emailExists;
        private boolean askEmail;
        private boolean registration;
        private boolean hasVocabulary;

        public LoginResult(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public LoginResult(User loginData, Course userData) {
            this.loginData = loginData;
            this.userData = userData;
        }

        public User getLoginData() {
            return loginData;
        }

        public Course getUserData() {
            return userData;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getProvider() {
            return provider;
        }

        public boolean isDuplicateEmail() {
            return duplicateEmail;
        }

        public boolean isEmailExists() {
            return emailExists;
        }

        public boolean isAskEmail() {
            return askEmail;
        }

        public boolean isRegistration() {
            return registration;
        }

        public boolean hasVocabulary() {
            return hasVocabulary;
        }

        public void setDuplicateEmail(boolean duplicateEmail) {
            this.duplicateEmail = duplicateEmail;
        }

        /**
         * The oAuthSignIn callers pass the response's email-required flag as the second argument.
         */
        public void setProviderInfo(boolean askEmail, boolean emailExists, String provider) {
            this.askEmail = askEmail;
            this.provider = provider;
            this.emailExists = emailExists;
        }

        public void setRegistration(boolean registration) {
            this.registration = registration;
        }

        public void setHasVocabulary(boolean hasVocabulary) {
            this.hasVocabulary = hasVocabulary;
        }
    }

    /**
     * Exchanges a social provider's tokens for an account, with the guest flag set while the
     * attempt runs. EXISTING users go straight to authenticate; NEW users either get provider info
     * back (when registration is false) or are registered with the returned token, provided no
     * email is required and a course uuid is known.
     */
    public void oAuthSignIn(SocialLoginFragment.SocialLoginResult socialResult) {
        AccountManager.getInstance().setGuest(true);
        name = socialResult.getName();

        UserOAuthParameters request;
        logger.debug("oAuth(): " + socialResult.getProvider().toString());
        // Cleared first; the spinner is switched on again once the request is queued at the end of
        // this method.
        getLoginHost().setLoading(false);

        request = new UserOAuthParameters();
        request.setAccessToken(socialResult.getAccessToken());
        request.setCode(socialResult.getIdToken());
        request.setProvider(socialResult.getProvider());
        request.setRedirectUri(socialResult.getRedirectUri());
        // Created on first use; authenticate clears it again once a token has arrived.
        request.setUserUuid(PreferenceStore.getInstance().getOrCreateUnauthenticatedUuid());

        AccountRepository.getInstance().getUserStore().oAuthLogin("1", request)
                .enqueue(new ApiCallback<UserOAuthResponse>() {
                    @Override
                    public void onSuccess(UserOAuthResponse response) {
                        if (response.getUserStatus() == UserOAuthResponse.UserStatus.EXISTING) {
                            logger.debug("oauth() existing user");
                            setRegistration(false);
                            UserAuthentication ua = response.getAuthentication();
                            authToken = ua.getToken();
                            // Set before authenticate so that any later failure in the background
                            // steps is reported with the login-failed text.
                            errorMessage = getString(StringIds.error_login_failed);

                            authenticate();
                        } else if (response.getUserStatus() == UserOAuthResponse.UserStatus.NEW) {
                            logger.debug("oauth() new user");
                            LoginResult result;
                            final boolean emailRequired;
                            final String provider;

                            // getEmailRequired is a Boolean that may be null; null counts as
                            // false.
                            if (response.getEmailRequired() != null && response.getEmailRequired()) {
                                emailRequired = true;
                            } else {
                                emailRequired = false;
                            }

                            // Turns the provider enum into the lowercase name given to the host;
                            // any value outside these five cases leaves provider null.
                            switch (socialResult.getProvider()) {
                                case GIA:
                                    provider = "google";
                                    break;
                                case FBIA:
                                    provider = "facebook";
                                    break;
                                case WEIBO:
                                    provider = "weibo";
                                    break;
                                case APPLE:
                                    provider = "apple";
                                    break;
                                case FEIDE:
                                    provider = "feide";
                                    break;
                                default:
                                    provider = null;
                                    break;
                            }

                            // This exception is thrown inside the success callback, so no result
                            // is sent to the host on this path.
                            if (provider == null) {
                                throw new NullPointerException("provider: " + socialResult.getProvider().toString());
                            }

                            // registration is set by the host through setRegistration before this
                            // call.
                            if (!registration) {
                                // Sign In
                                result = new LoginResult(null);
                                result.setProviderInfo(true, emailRequired, provider);
                                getLoginHost().showResult(result);
                                getLoginHost().setLoading(false);
                            } else {
                                // Kept so register uses TOKEN mode instead of a password.
                                regToken = response.getToken();

                                if (emailRequired) {
                                    // If email required and empty - navigate to email input
                                    logger.debug("oauth(): email empty, ask for it");
                                    result = new LoginResult(null);
                                    result.setProviderInfo(false, emailRequired, provider);
                                    getLoginHost().showResult(result);
                                    getLoginHost().setLoading(false);

                                } else if (TextUtils.isEmpty(courseUuid)) {
                                    result = new LoginResult(getString(StringIds.error_login_failed));
                                    getLoginHost().showResult(result);
                                    getLoginHost().setLoading(false);
                                } else {
                                    register();
                                }
                            }
                        } else {
                            // Any other user status is treated as a plain login failure.
                            LoginResult result = new LoginResult(getString(StringIds.error_login_failed));
                            getLoginHost().showResult(result);
                            getLoginHost().setLoading(false);
                        }
                    }

                    @Override
                    public void onError(String errorMessage, int code) {
                        logger.debug("Login failed: " + errorMessage);
                        String deletionStatus = null;
                        if (!TextUtils.isEmpty(errorMessage)) {
                            try {
                                final JSONObject json = new JSONObject(errorMessage);
                                if (!json.isNull("status")) {
                                    final String status = json.getString("status");
                                    switch (status) {
                                        case "deletion-in-progress":
                                            deletionStatus = app.getString(StringIds.error_account_deletion_in_progress);
                                    }
                                }
                            } catch (Exception exception) {
                                logger.error(exception);
                            }
                        }

                        if (deletionStatus == null) {
                            deletionStatus = app.getString(StringIds.error_login_failed);
                        }

                        LoginResult result = new LoginResult(deletionStatus);
                        getLoginHost().showResult(result);
                        getLoginHost().setLoading(false);
                        AccountManager.getInstance().setGuest(false);
                    }
                });

        getLoginHost().setLoading(true);
    }

    /**
     * Sets the credentials that register needs for PASSWORD mode; a non-empty regToken from an
     * earlier OAuth response still takes precedence.
     */
    public void registerWithEmail(String email, String password) {
        this.email = email;
        this.password = password;

        register();
    }

    /**
     * Builds the registration request from the fields. Without a course uuid, or with neither a
     * token nor both email and password, it logs a report and returns without sending a request or
     * notifying the host.
     */
    private void register() {
        logger.debug("register() " + email);
        AccountManager.getInstance().setGuest(true);
        if (TextUtils.isEmpty(this.courseUuid)) {
            logger.reportError(new Exception("no course uuid"), true);
            return;
        }

        // Both config values are sent as the accepted versions, and the interface language comes
        // from the app's resources.
        final String lo = app.getString(StringIds.interface_language);
        final String tosVersion = PublicConfig.getInstance().getStringConfig("tos-version");
        final String ppVersion = PublicConfig.getInstance().getStringConfig("pp-version");
        final UserRegisterParameters ur = new UserRegisterParameters();
        ur.setAcceptedTosVersion(tosVersion);
        ur.setAcceptedPpVersion(ppVersion);
        ur.setEmail(email);
        ur.setName(name);
        ur.setMarketingOptIn(marketingOptIn);
        ur.setInterfaceLanguage(lo);
        ur.setUserUuid(PreferenceStore.getInstance().getOrCreateUnauthenticatedUuid());

        // Token first: an OAuth NEW user registers with the server token; otherwise both email and
        // password must be non-empty, and only their hash goes into the request.
        if (!TextUtils.isEmpty(regToken)) {
            ur.setMode(UserRegisterParameters.RegisterMode.TOKEN);
            ur.setToken(regToken);
        } else if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            ur.setMode(UserRegisterParameters.RegisterMode.PASSWORD);
            // Same hash call with the same arguments as signIn, so both flows send the same value
            // for one email and password.
            ur.setPasswordHash(HashUtils.hashWithRealm(email, password));
        } else {
            // Reports which inputs were present, as "true"/"false" strings, without their values.
            HashMap<String, String> m = new HashMap<>();
            m.put("email_exists", String.valueOf(!TextUtils.isEmpty(email)));
            m.put("password_exists", String.valueOf(!TextUtils.isEmpty(password)));
            m.put("registration_token_exists", String.valueOf(!TextUtils.isEmpty(regToken)));
            logger.report(new Exception("no email or password"), true, m);
            return;
        }

        AccountRepository.getInstance().getUserStore().register("2", ur).enqueue(new ApiCallback<UserRegisterResponse>() {

            // The stored flag limits the registration event to one report while that preference
            // stays set, across later registrations too.
            private void reportEventOnce() {
                boolean reported = PreferenceStore.getInstance().isEventReported(Analytics.REGISTRATION_EVENT);
                if (!reported) {
                    Analytics.trackEvent(activity, Analytics.REGISTRATION_EVENT, null);
                    PreferenceStore.getInstance().setEventReported(Analytics.REGISTRATION_EVENT);
                }
            }

            @Override
            public void onSuccess(UserRegisterResponse response) {
                // Only a NEW status counts as registration; any other successful status continues
                // as a sign-in, so no vocabulary files are loaded.
                setRegistration(response.getStatus() == UserRegisterResponse.Status.NEW);
                UserAuthentication ua = response.getAuthentication();
                authToken = ua.getToken();
                errorMessage = getString(StringIds.error_registration_failed);

                // Deferred until finishAuthentication succeeds and then posted to the main thread,
                // so a failed sync does not report the event.
                pendingAction = this::reportEventOnce;

                // Resets onboarding, story and tooltip preferences so the new session starts from
                // their initial state; the rating time is cleared by storing null.
                PreferenceStore ps = PreferenceStore.getInstance();
                ps.removeValue("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR");
                ps.removeValue("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_JA");
                ps.removeValue("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_HIRAGANA");
                ps.removeValue("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_2");
                ps.removeValue("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_3");
                ps.removeValue("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_REPEAT_CORRECT");
                ps.removeValue("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_JA_GENERAL");
                ps.removeValue("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_JA_HIRAGANA");
                ps.removeValue("io.selvotra.android.data.PS.KEY_STORIES_SHOWN_JA_KATAKANA");
                ps.putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_MISTAKE_GUESS_TOOLTIP", true);
                ps.putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_GUESS_TOOLTIP", true);
                ps.putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_REVEAL_DELAY_TOOLTIP", true);
                ps.putString2("io.selvotra.android.data.PS.KEY_APP_RATING_ASKED_TIME", null);

                authenticate();
            }

            @Override
            public void onError(String errorMessage, int code) {
                String status = null;
                boolean duplicateEmail = false;
                logger.debug("Login failed: " + errorMessage);
                if (!TextUtils.isEmpty(errorMessage)) {
                    try {
                        final JSONObject json = new JSONObject(errorMessage);
                        status = json.getString("code");

                        switch (status) {
                            case "duplicate-email":
                                duplicateEmail = true;
                                status = app.getString(StringIds.error_duplicate_email);
                                break;
                            case "deletion-in-progress":
                                status = app.getString(StringIds.error_account_deletion_in_progress);
                                break;

                            default:
                                status = null;
                                break;
                        }
                    } catch (JSONException exception) {
                        logger.error(exception);
                    }
                }

                if (TextUtils.isEmpty(status)) {
                    status = app.getString(StringIds.error_registration_failed);
                }

                LoginResult result = new LoginResult(status);
                result.setDuplicateEmail(duplicateEmail);

                getLoginHost().showResult(result);
                getLoginHost().setLoading(false);
                AccountManager.getInstance().setGuest(false);
            }
        });

        getLoginHost().setLoading(true);
    }

    /**
     * Email sign-in; only the password hash is put in the request. On failure a recognised server
     * status wins, then HTTP 401 gives the invalid-credentials text and any other code the
     * login-failed text.
     */
    public void signIn(String email, String password) {
        AccountManager.getInstance().setGuest(true);
        this.email = email;
        this.password = password;

        logger.debug("signIn(): " + email);
        String pwHash = HashUtils.hashWithRealm(email, password);

        UserSignInParameters request = new UserSignInParameters();
        request.setEmail(email);
        request.setPasswordHash(pwHash);
        request.setUserUuid(PreferenceStore.getInstance().getOrCreateUnauthenticatedUuid());

        AccountRepository.getInstance().getUserStore().signIn("1", request).enqueue(new ApiCallback<UserSignInResponse>() {
            @Override
            public void onSuccess(UserSignInResponse response) {
                UserAuthentication ua = response.getAuthentication();
                authToken = ua.getToken();
                errorMessage = getString(StringIds.error_login_failed);

                authenticate();
            }

            @Override
            public void onError(String errorMessage, int code) {
                String status = null;
                logger.debug("Login failed: " + errorMessage);
                if (!TextUtils.isEmpty(errorMessage)) {
                    try {
                        final JSONObject json = new JSONObject(errorMessage);
                        if (!json.isNull("status")) {
                            final String serverStatus = json.getString("status");
                            switch (serverStatus) {
                                case "deletion-in-progress":
                                    status = app.getString(StringIds.error_account_deletion_in_progress);
                            }
                        }
                    } catch (Exception exception) {
                        logger.error(exception);
                    }
                }

                if (status == null) {
                    if (code == 401) {
                        status = getString(StringIds.error_invalid_credentials);
                    } else {
                        status = getString(StringIds.error_login_failed);
                    }
                }

                LoginResult result = new LoginResult(status);
                getLoginHost().showResult(result);
                getLoginHost().setLoading(false);
                AccountManager.getInstance().setGuest(false);
            }
        });

        getLoginHost().setLoading(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug("onActivityResult(): requestCode: " + requestCode + ", resultCode: " + resultCode);

        switch (requestCode) {
            case 32: {
                if (resultCode == Activity.RESULT_OK) {
                    courseUuid = data.getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID");
                    authenticate();
                }
                return;
            }
        }
    }

    /**
     * register refuses to run without this; if it is left empty for a sign-in,
     * finishAuthentication works it out later.
     */
    public void setCourseUuid(String courseUuid) {
        this.courseUuid = courseUuid;
    }

    /**
     * Needs authToken set by one of the success callbacks. Clears the unauthenticated uuid, passes
     * the token to AccountManager.setEmail (finishAuthentication sets it back to null when it ends
     * normally) and hands a new AuthState to the background thread.
     */
    private void authenticate() {
        logger.debug("authenticate()");

        PreferenceStore.getInstance().clearUnauthenticatedUuid();

        AccountManager.getInstance().setEmail(authToken);
        AuthState state = new AuthState();

        // The rest of the authentication runs off the main thread
        ThreadDispatcher.getInstance().postBackground(() -> finishAuthentication(state));
    }

    /**
     * The activity is cast without a check, so a host that implements LoginHost in neither place
     * causes a ClassCastException.
     */
    private LoginHost getLoginHost() {
        Fragment f = getParentFragment();
        if (f instanceof LoginHost) {
            return (LoginHost) f;
        } else {
            return (LoginHost) activity;
        }
    }

    /**
     * Blocking sync for courseUuid on the background thread; a failed sync or a missing course
     * becomes an AuthException carrying the current errorMessage.
     */
    private void loadCourse(AuthState state) throws AuthException {
        SyncManager.SyncResult result = SyncManager.getInstance().syncCourse(null, courseUuid);
        if (!result.isSynced() || result.getCourse() == null) {
            throw new AuthException(errorMessage);
        }

        state.course = result;
    }

    /**
     * execute blocks, which is possible because this runs on the background thread. A non-2xx
     * response or empty body throws AuthException; a network failure propagates as a plain
     * IOException, and reportError shows errorMessage for both.
     */
    private void fetchSession(AuthState state) throws IOException {
        CourseRegisterParameters params = new CourseRegisterParameters();

        Response<UserCourseInformation> response =
                AccountRepository.getInstance()
                        .getPreferences()
                        .registerCourse(this.courseUuid, "6", params)
                        .execute();

        if (!response.isSuccessful() || response.body() == null) {
            throw new AuthException(errorMessage);
        }

        state.session = response.body();
    }

    /**
     * The two asset names are requested in this order, so index 0 is the curve file and index 1
     * the text file; if either is missing the whole attempt fails through reportError.
     */
    private void loadVocabularyFiles(AuthState state, Course course) throws AuthException {
        File[] f = CourseUrlUtils.getAssetFiles(activity, course, new String[]{"vocabulary_curve", "vocabulary_text"});
        if (f[0] == null || f[1] == null) {
            throw new AuthException(errorMessage);
        }

        state.vocabFiles = f;
    }

    /**
     * Posted only when pendingAction is non-null.
     */
    private void runPendingAction() {
        pendingAction.run();
    }

    /**
     * Runs on the main thread. It does not touch the loading state; finishAuthentication posts
     * setLoading(false) separately.
     */
    private void reportError(IOException exception) {
        LoginResult loginResult;

        if (exception instanceof AuthException) {
            loginResult = new LoginResult(AuthException.getReason((AuthException) exception));
        } else {
            loginResult = new LoginResult(errorMessage);
        }

        getLoginHost().showResult(loginResult);
    }

    /**
     * Runs on the background thread. User data comes first because it can supply the course uuid;
     * with a uuid already known, the course session is registered before the course is synced. Any
     * IOException, AuthException included, ends the attempt in reportError.
     */
    private void finishAuthentication(AuthState state) {
        try {
            state.user = SyncManager.fetchUserData(null);

            // A null user becomes a plain IOException, so reportError shows errorMessage.
            if (state.user == null) {
                throw new IOException();
            }

            if (!TextUtils.isEmpty(courseUuid)) {
                fetchSession(state);
                loadCourse(state);
            } else {
                // The first parameter whose key matches wins; this branch syncs the course without
                // calling fetchSession.
                List<ResponseParameter> parameters = state.user.getParameters();

                if (parameters != null) {
                    for (ResponseParameter parameter : parameters) {
                        if (parameter.getKey().equals(ParameterStore.CURRENT_COURSE_UUID_KEY)) {
                            courseUuid = parameter.getValue();
                            break;
                        }
                    }
                }

                // With no course found, the picker opens and the method returns before its last
                // steps; onActivityResult restarts authentication with the chosen uuid.
                if (TextUtils.isEmpty(courseUuid)) {
                    startActivityForResult(new Intent(activity, RegistrationActivity.class), 32);
                    return;
                } else {
                    loadCourse(state);
                }
            }

            // Only a new account whose course has the vocabulary_curve feature loads the files;
            // state.course is set here because both branches above went through loadCourse.
            if (registration && FeatureUtils.hasFeature(state.course.getCourse(), "vocabulary_curve")) {
                loadVocabularyFiles(state, state.course.getCourse());
            }

            onAuthComplete(state);

            // Runs only after onAuthComplete returned without an exception.
            if (pendingAction != null) {
                ThreadDispatcher.getInstance().postMain(this::runPendingAction);
            }
        } catch (IOException e) {
            logger.error(e);
            ThreadDispatcher.getInstance().postMain(() -> reportError(e));
        }

        // Reached after success or after a reported error: it clears the spinner, resets the token
        // passed to setEmail and clears the guest flag.
        ThreadDispatcher.getInstance().postMain(() -> getLoginHost().setLoading(false));
        AccountManager.getInstance().setEmail(null);
        AccountManager.getInstance().setGuest(false);
    }

    /**
     * Still on the background thread. Signs out any current account, builds the User from the
     * synced data, stores the course, signs in and saves the course uuid as current; the host is
     * told on the main thread.
     */
    private void onAuthComplete(AuthState state) {

        final User lr;

        if (AccountManager.isSignedIn()) {
            AccountManager.getInstance().signOut(false);
        }

        lr = new User();
        SyncManager.getInstance().onUserDataSynced(state.user, lr);
        logger.debug("onAuthenticationProgressComplete() email: " + email);

        final Course course = state.course.getCourse();
        CoursesCompat.updateCourse(course);

        AccountManager.signIn(lr, course);
        // Saved under the same key that finishAuthentication looks for in the user's parameters.
        ParameterStore.getInstance().putString(ParameterStore.CURRENT_COURSE_UUID_KEY, course.uuid);

        LoginResult result = new LoginResult(lr, course);
        result.setRegistration(registration);
        // True only when loadVocabularyFiles ran and found both files.
        result.setHasVocabulary(state.vocabFiles != null);

        // Badges are reset for the course that AccountManager now holds.
        VariationsBadgeRepository.reset(AccountManager.getInstance().getCourse(), false);
        ThreadDispatcher.getInstance().postMain(() -> {
            getLoginHost().showResult(result);
            getLoginHost().setLoading(false);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        if (savedInstanceState != null) {
            email = savedInstanceState.getString("io.selvotra.android.registration.fragment.LoginFragment.KEY_EMAIL");
            password = savedInstanceState.getString("io.selvotra.android.registration.fragment.LoginFragment.KEY_PASSWORD");
            name = savedInstanceState.getString("io.selvotra.android.registration.fragment.LoginFragment.KEY_NAME");
            regToken = savedInstanceState.getString("io.selvotra.android.registration.fragment.LoginFragment.KEY_REG_TOKEN");
            courseUuid = savedInstanceState.getString("io.selvotra.android.registration.fragment.LoginFragment.KEY_COURSE_UUID");
            authToken = savedInstanceState.getString("io.selvotra.android.registration.fragment.LoginFragment.KEY_AUTH_TOKEN");
            registration = savedInstanceState.getBoolean("io.selvotra.android.registration.fragment.LoginFragment.KEY_IS_REGISTRATION");
            marketingOptIn = savedInstanceState.getBoolean("io.selvotra.android.registration.fragment.LoginFragment.KEY_MARKETING_OPT_IN");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("io.selvotra.android.registration.fragment.LoginFragment.KEY_EMAIL", email);
        outState.putString("io.selvotra.android.registration.fragment.LoginFragment.KEY_PASSWORD", password);
        outState.putString("io.selvotra.android.registration.fragment.LoginFragment.KEY_NAME", name);
        outState.putString("io.selvotra.android.registration.fragment.LoginFragment.KEY_REG_TOKEN", regToken);
        outState.putString("io.selvotra.android.registration.fragment.LoginFragment.KEY_COURSE_UUID", courseUuid);
        outState.putString("io.selvotra.android.registration.fragment.LoginFragment.KEY_AUTH_TOKEN", authToken);
        outState.putBoolean("io.selvotra.android.registration.fragment.LoginFragment.KEY_IS_REGISTRATION", registration);
        outState.putBoolean("io.selvotra.android.registration.fragment.LoginFragment.KEY_MARKETING_OPT_IN", marketingOptIn);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set by the host to choose between register and sign-in for new social users; the OAuth and
     * register responses also overwrite it.
     */
    public void setRegistration(boolean registration) {
        this.registration = registration;
    }

    /**
     * Read by register when it builds the request.
     */
    public void setMarketingOptIn(boolean marketingOptIn) {
        this.marketingOptIn = marketingOptIn;
    }
}
