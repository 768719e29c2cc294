package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.selvotra.android.api.model.FastTracking;
import io.selvotra.android.base.ActivityNavigator;
import io.selvotra.android.base.adapter.LoginOptionsAdapter;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.activity.BeginnerAdvancedAskActivity;
import io.selvotra.android.base.activity.SelvotraActivity;
import io.selvotra.android.base.dialog.AlertDialogFragment;
import io.selvotra.android.base.data.CourseRepository;
import io.selvotra.android.base.data.CursorMapper;
import io.selvotra.android.base.data.DatabaseHelper;
import io.selvotra.android.base.data.HeavyState;
import io.selvotra.android.base.data.ProgressTracker;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.data.model.UserState;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.AuthHelper;
import io.selvotra.android.base.utils.FlagUtils;
import io.selvotra.android.base.utils.PasswordHasher;
import io.selvotra.android.base.utils.Prompts;
import io.selvotra.android.base.utils.RemoteConfig;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.SignUpService;
import io.selvotra.android.base.utils.TempStore;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.registration.R;
import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.util.HashMap;
import java.util.Locale;

public class RegistrationWithInputsActivity extends BaseActivity implements LoginOptionsAdapter.Listener {

    private final String screenName = "registrationWithInputs";

    private RecyclerView recyclerView;
    private EditText emailField;
    private EditText passwordField;
    private View signUpEmailButton;
    private View emailTick;
    private View emailContainer;
    private View courseContainer;
    private SwitchCompat marketingSwitch;

    private final String courseStateKey = "io.selvotra.android.activity.RegistrationWithInputsActivity.KEY_COURSE";
    private Course course;
    private SelvotraTextView passwordPolicyText;
    private boolean passwordVisible = false;
    private boolean emailFormVisible = false;

    private AuthHelper authHelper;

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected boolean shouldShowNavigation() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration_with_inputs);

        authHelper = new AuthHelper(application, this, false, screenName);

        SelvotraTextView text1 = (SelvotraTextView) ViewUtils.findView(this, R.id.text1);
        SelvotraTextView text2 = (SelvotraTextView) ViewUtils.findView(this, R.id.text2);

        // The course is looked up in order: saved instance state, then the TempStore key from the
        // intent, then the database by UUID. Each later source is tried only while course is still
        // null.
        if (savedInstanceState != null) {
            course = ((HeavyState<Course>) savedInstanceState.getParcelable(courseStateKey)).get();
        }

        if (course == null) {
            String courseKey = getIntent().getStringExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_KEY");

            if (!TextUtils.isEmpty(courseKey)) {
                course = (Course) TempStore.getInstance().get(courseKey);
            }
        }

        if (course == null) {
            String uuid = getIntent().getStringExtra(ActivityNavigator.EXTRA_COURSE_UUID);

            if (!TextUtils.isEmpty(uuid)) {
                String where = "course_uuid = ?";
                String[] args = {uuid};

                // The query is limited to one row; the first row found for the UUID is mapped to
                // the course.
                Cursor cursor = DatabaseHelper.getInstance().query("courses", null, where, args, null, null, null, "1");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        course = CursorMapper.map(cursor, Course.class);
                    }
                    cursor.close();
                }
            }
        }

        // Everything below reads course fields, so without a course the error is reported with
        // both intent extras and the activity finishes. The return keeps the rest of onCreate from
        // running.
        if (course == null) {
            logger.error("course not found");
            Sentry.capture(new EventBuilder()
                    .withMessage("can't load course")
                    .withLevel(Event.Level.ERROR)
                    .withExtra("EXTRA_COURSE_KEY", getIntent().getStringExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_KEY"))
                    .withExtra("EXTRA_COURSE_UUID", getIntent().getStringExtra(ActivityNavigator.EXTRA_COURSE_UUID))
            );
            finish();
            return;
        }

        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recyclerView);
        final LoginOptionsAdapter loginOptionsAdapter = new LoginOptionsAdapter(this, this, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean f() {
                return false;
            }
        };
        layoutManager.c(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(loginOptionsAdapter);

        emailField = (EditText) ViewUtils.findView(this, R.id.emailEditText);
        emailContainer = (View) ViewUtils.findView(this, R.id.emailContainer);
        passwordField = (EditText) ViewUtils.findView(this, R.id.passwordEditText);
        signUpEmailButton = (View) ViewUtils.findView(this, R.id.signUpEmailButton);
        emailTick = (View) ViewUtils.findView(this, R.id.emailTick);
        marketingSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.newsSwitch);
        passwordPolicyText = (SelvotraTextView) ViewUtils.findView(this, R.id.pswPolicyText);
        final ImageView showPasswordIcon = (ImageView) ViewUtils.findView(this, R.id.passwordShow);

        // courseContainer has not been looked up yet, so only emailContainer is affected by this
        // call.
        showEmailForm(loginOptionsAdapter.isEmailOnly());

        logger.debug("course registration view");

        courseContainer = (View) ViewUtils.findView(this, R.id.courseContainer);
        courseContainer.setVisibility(View.VISIBLE);

        ImageView flag = (ImageView) ViewUtils.findView(this, R.id.flag);

        Integer flagResId = FlagUtils.getFlagResId(course.countryCode, course.languageCode);
        if (flagResId != null) {
            flag.setImageResource(flagResId);
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }

        authHelper.setCourseCode(course.courseCode);

        HashMap<String, String> map = new HashMap<>();
        // "cu" is the placeholder key the course name and subtitle strings are formatted with.
        map.put("cu", course.courseCode);

        text1.setFormattedText(io.selvotra.android.base.R.string.course_names, map);
        text2.setFormattedText(io.selvotra.android.base.R.string.course_name_subtitles, map);

        // The subtitle is hidden when formatting produced no text for this course.
        if (text2.length() == 0) {
            text2.setVisibility(View.GONE);
        }

        // When no course name resolves, the language name for the course's language code is shown
        // instead.
        if (text1.length() == 0) {
            text1.setFormattedText(R.string.language_name, course.languageCode, null);
        }

        signUpEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegistration();
            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean done = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptRegistration();
                    done = true;
                }
                return done;
            }
        });

        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                passwordVisible = !passwordVisible;
                logger.debug("onShowPassword(): " + passwordVisible);
                // The selection is saved before the transformation method changes and restored
                // after it, so the cursor stays where the user left it.
                int start = passwordField.getSelectionStart();
                int end = passwordField.getSelectionEnd();
                if (passwordVisible) {
                    passwordField.setTransformationMethod(null);
                    showPasswordIcon.setImageResource(io.selvotra.android.base.R.drawable.ic_password_view);
                } else {
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                    showPasswordIcon.setImageResource(io.selvotra.android.base.R.drawable.ic_password_hide);
                }
                passwordField.setSelection(start, end);
            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                updateFormState();
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                updateFormState();
            }
        });

        // A remote config value missing or null falls back to false. It is only the default; a
        // choice stored by the switch listener below takes precedence.
        Boolean marketingOptedInDefault = RemoteConfig.getInstance().getBoolean("marketing-opt-in-default-state");
        marketingSwitch.setChecked(ProgressTracker.getInstance()
                .getBoolean("io.selvotra.android.data.PS.KEY_MARKETING_OPT_IN_SELECTED", marketingOptedInDefault != null ? marketingOptedInDefault : false));
        marketingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                // The user's choice is persisted so it overrides the remote default the next time
                // this screen opens.
                ProgressTracker.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_MARKETING_OPT_IN_SELECTED", value);
            }
        });

        // Sets the tick, the policy hint and the button state for the initial field contents.
        updateFormState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The course is wrapped in HeavyState so it can be restored in onCreate without another
        // database lookup.
        outState.putParcelable(courseStateKey, new HeavyState<Course>(course));

        super.onSaveInstanceState(outState);
    }

    /**
     * Null checks allow this to be called before the containers are looked up, either from
     * onCreate or from the adapter callback.
     */
    private void showEmailForm(boolean visible) {
        if (emailContainer != null) {
            emailContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (courseContainer != null) {
            courseContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    private void updateFormState() {
        if (emailField.length() > 0 && ViewUtils.isValidEmail(emailField.getText().toString())) {
            emailTick.setVisibility(View.VISIBLE);
        } else {
            emailTick.setVisibility(View.GONE);
        }

        // Eight characters is the threshold for both hiding the policy hint and enabling the
        // sign-up button.
        if (passwordField.length() >= 8) {
            passwordPolicyText.setVisibility(View.GONE);
        } else {
            passwordPolicyText.setVisibility(View.VISIBLE);
        }

        signUpEmailButton.setEnabled((emailField.length() > 0) &&
                (passwordField.length() >= 8) &&
                ViewUtils.isValidEmail(emailField.getText().toString()));
    }

    private void attemptRegistration() {
        logger.debug("register()");

        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();

        if (!ViewUtils.isValidEmail(email)) {
            emailField.requestFocus();
            emailField.setError(getString(io.selvotra.android.base.R.string.login_failed_input_incorrect_email));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            passwordField.requestFocus();
            passwordField.setError(getString(io.selvotra.android.base.R.string.login_failed_input_incorrect_password));
            return;
        }

        final String courseCode = course.courseCode;
        // The switch value is captured now, so toggling it while the terms screen is open does not
        // change this request.
        final boolean marketingOptIn = marketingSwitch != null && marketingSwitch.isChecked();
        // The sign-up is wrapped in a Runnable so it can either run at once or be replayed after
        // the terms screen returns.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                setLoading(true);
                // Only a hash of the password, derived from both email and password, is passed to
                // the sign-up service.
                SignUpService.signUp(application, email, PasswordHasher.hash(email, password), courseCode, null, marketingOptIn, screenName);
            }
        };

        // When the terms screen is required, the pending action is parked in TempStore and run
        // from onActivityResult with request code 10.
        if (isCookieAcceptanceRequired()) {
            TempStore.getInstance().put("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_ACTION", action);

            Intent intent = new Intent(this, RegistrationTermsDoorslamActivity.class);
            startActivityForResult(intent, 10);
        } else {
            action.run();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 belongs to the terms screen. The return keeps that result from also
        // being handed to authHelper. A result other than OK leaves the stored action unrun.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                logger.debug("TOS accepted");

                Runnable a = (Runnable) TempStore.getInstance().get("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_ACTION");
                if (a != null) {
                    a.run();
                }
            }

            return;
        }

        // Any other successful result comes from a provider flow started by authHelper, and it is
        // gated behind the same terms screen as the email sign-up.
        if (resultCode == RESULT_OK) {
            Runnable action = new Runnable() {
                @Override public void run() {
                    authHelper.handleActivityResult(requestCode, resultCode, data);
                }
            };

            if (isCookieAcceptanceRequired()) {
                TempStore.getInstance().put("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_ACTION", action);

                Intent intent = new Intent(this, RegistrationTermsDoorslamActivity.class);
                startActivityForResult(intent, 10);
            } else {
                action.run();
            }
        }
    }

    private boolean isCookieAcceptanceRequired() {
        Boolean b = RemoteConfig.getInstance().getBoolean("show-cookie-acceptance");

        // if we don't know the config, default to false
        return b != null && b;
    }

    @Override
    public void onSignInResult(String screen, String error) {
        super.onSignInResult(screen, error);

        // Sign-in results arrive for every screen, so anything not tagged with this screen's name
        // is ignored.
        if (!screenName.equals(screen)) {
            return;
        }

        logger.debug("onSignInResult(): " + error);

        // The keyboard is hidden and loading is cleared for both success and error.
        ResourceUtils.setKeyboardVisible(this, false, emailField, null);
        setLoading(false);

        if (TextUtils.isEmpty(error)) {
            UserState u = CourseRepository.getInstance().getUserState();
            boolean shouldAsk = false;
            if (u != null) {
                logger.debug("fastTrackingState: " + u.fastTrackingState);
                // The beginner/advanced question is asked only when a fast-tracking state exists
                // and is not DISABLED. With no user state, it is not asked.
                shouldAsk = !TextUtils.isEmpty(u.fastTrackingState) && !u.fastTrackingState.equals(FastTracking.Status.DISABLED.toString());
            }

            // Builds a back stack with the main activity at the bottom, with CLEAR_TOP set, and
            // the chosen target on top. finishAffinity then removes the registration screens from
            // the task.
            Intent main = new Intent(this, SelvotraActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder builder = TaskStackBuilder.create(this);
            builder.addNextIntent(main);

            Intent intent = null;
            if (shouldAsk) {
                intent = new Intent(this, BeginnerAdvancedAskActivity.class);
            } else {
                intent = ActivityNavigator.createIntent(this, ActivityNavigator.TARGET_HOME);
            }

            // Credentials are saved with the email lowercased using the default locale. The value
            // stored under KEY_EMAIL below keeps the original case.
            String email = emailField.getText().toString().toLowerCase(Locale.getDefault());
            String password = passwordField.getText().toString();

            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                authHelper.saveCredentials(email, password);
            }

            builder.addNextIntent(intent);
            builder.startActivities();

            finishAffinity();

            // The fields can still be read after finishAffinity, because finishing does not
            // destroy the views immediately.
            if (emailField != null && emailField.getText().length() > 0) {
                ProgressTracker.getInstance().putString("io.selvotra.android.data.PS.KEY_EMAIL", emailField.getText().toString());
            }

            ProgressTracker.getInstance().putBoolean(Prompts.Type.welcome, false);
        } else {
            // The error text is shown as-is in an alert dialog, and the form stays open so the
            // user can retry.
            AlertDialogFragment fragment = new AlertDialogFragment();

            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.AlertDialog.EXTRA_MESSAGE", error);
            fragment.setArguments(args);

            fragment.show(getSupportFragmentManager(), "login_failed_dialog");
        }
    }

    @Override
    public void onLogin(LoginOptionsAdapter.Option type) {
        logger.debug("onLogin(): " + type.getType());

        // The opt-in is set before any provider flow starts, so it applies whichever option is
        // chosen.
        authHelper.setMarketingOptIn(marketingSwitch != null && marketingSwitch.isChecked());

        // Option types handled here: 2 Google, 3 Facebook, 5 Weibo, 4 Rakuten, and 7 opens the
        // inline email form. Anything else is ignored.
        switch (type.getType()) {
            case 2:
                logger.debug("signUpWithGoogle()");
                authHelper.signUpWithGoogle();
                AnalyticsTracker.getInstance().track("register-credentials");
                break;

            case 3:
                logger.debug("signUpWithFacebook()");
                authHelper.signUpWithFacebook();
                AnalyticsTracker.getInstance().track("register-credentials");
                break;

            case 5:
                authHelper.signUpWithWeibo(getString(io.selvotra.android.base.R.string.btn_register_with_weibo));
                break;

            case 4:
                authHelper.signUpWithRakuten(getString(io.selvotra.android.base.R.string.btn_register_with_rakuten));
                break;

            case 7:
                // The flag lets Back close the email form before leaving the screen.
                emailFormVisible = true;
                showEmailForm(true);
                recyclerView.setVisibility(View.GONE);
                emailField.requestFocus();
                ResourceUtils.setKeyboardVisible(this, true, emailField, null);
                AnalyticsTracker.getInstance().track("register-credentials");
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the email form is open, Back returns to the options list instead of closing the
        // activity.
        if (emailFormVisible) {
            emailFormVisible = false;
            showEmailForm(false);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEmailFormToggled(boolean visible) {
        showEmailForm(visible);
    }
}
