/*
 * Shows the course sign-up screen: it finds the course to register for, lists the sign-in options,
 * and offers an inline email and password form. Option taps go to the oauth fragment, the social
 * login helper or the form, and the form submits through the shared loginFragment after local
 * checks. When the public config requires terms acceptance, the pending sign-up is kept in
 * ObjectStore and runs only after the terms screen returns OK under request code 10. Results
 * arrive through showResult into onSignInResult, which either opens the next screens on a new task
 * stack or shows an error dialog.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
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

import app.model.FastTracking;
import common.IntentFactory;
import homefeed.LoginOptionsAdapter;
import auth.AuthActivity;
import io.selvotra.android.base.activity.BeginnerAdvancedAskActivity;
import io.selvotra.android.hub.activity.HubActivity;
import app.dialog.ConfirmationDialog;
import app.data.AnnotatedDbHelper;
import app.data.Course;
import app.data.CoursesTable;
import app.data.PublicDataHelper;
import io.selvotra.android.base.data.HeavyState;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.business.utils.AppUtils;
import app.analytics2.Analytics;
import app.login.LoginFragment;
import app.util.ObjectStore;
import app.util.UiUtils;
import io.selvotra.android.base.utils.FlagUtils;
import io.selvotra.android.base.utils.SocialLoginHelper;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.registration.R;

import java.util.HashMap;

public class RegistrationWithInputsActivity extends AuthActivity implements LoginOptionsAdapter.OptionListener {

    /**
     * Tag for results from this screen; onSignInResult drops any result whose screen name differs.
     */
    private final String screenName = "registrationWithInputs";

    private RecyclerView recyclerView;
    private EditText emailField;
    private EditText passwordField;
    private View signUpEmailButton;
    private View emailTick;
    private View emailContainer;
    private View courseContainer;
    private SwitchCompat marketingSwitch;

    /**
     * Bundle key under which onSaveInstanceState stores the course; onCreate reads it first after
     * a recreation.
     */
    private final String courseStateKey = "io.selvotra.android.activity.RegistrationWithInputsActivity.KEY_COURSE";
    private CoursesTable course;
    private SelvotraTextView passwordPolicyText;
    /**
     * Whether the password is shown as plain text; each tap on the eye icon flips it.
     */
    private boolean passwordVisible = false;
    /**
     * True while the inline email form replaces the options list, so that onBackPressed closes the
     * form instead of leaving.
     */
    private boolean emailFormVisible = false;

    /**
     * Starts the case 5 sign-in option and receives the non-terms activity results in
     * onActivityResult.
     */
    private SocialLoginHelper authHelper;

    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected boolean showsNavigationIcon() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration_with_inputs);

        // This screen signs up: a provider's new account is registered, not asked for.
        authHelper = new SocialLoginHelper(this, this);
        loginFragment.setRegistration(true);

        SelvotraTextView text1 = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text1);
        SelvotraTextView text2 = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text2);

        // The course is looked up in order: saved instance state, then the ObjectStore key from the
        // intent, then the public courses by UUID. Each later source is tried only while course is still
        // null.
        if (savedInstanceState != null) {
            // HeavyState wraps the course for the Bundle, and getValue unwraps what
            // onSaveInstanceState stored.
            course = ((HeavyState<CoursesTable>) savedInstanceState.getParcelable(courseStateKey)).getValue();
        }

        if (course == null) {
            String courseKey = getIntent().getStringExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_KEY");

            if (!TextUtils.isEmpty(courseKey)) {
                // remove takes the course out of ObjectStore, so the key works only once; later
                // recreations rely on the saved state instead.
                course = (CoursesTable) ObjectStore.getInstance().remove(courseKey);
            }
        }

        if (course == null) {
            String uuid = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID");

            if (!TextUtils.isEmpty(uuid)) {
                String where = "course_uuid = ?";
                String[] args = {uuid};

                // The uuid goes in as a bound argument, and the limit "1" asks for at most one
                // row.
                Cursor cursor = PublicDataHelper.getInstance().query("courses", null, where, args, null, null, null, "1");
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // Only the first row is mapped, and the finally block closes the
                            // cursor whether or not mapping succeeds.
                            course = AnnotatedDbHelper.cursorToObject(cursor, CoursesTable.class);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }

        // With no course from any source the screen cannot be built: both intent extras are
        // reported for diagnosis, and the activity finishes before any view or listener is wired.
        if (course == null) {
            log.error("course not found");
            HashMap<String, String> extras = new HashMap<>();
            extras.put("EXTRA_COURSE_KEY", getIntent().getStringExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_KEY"));
            extras.put("EXTRA_COURSE_UUID", getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID"));
            log.report(new Exception("can't load course"), true, extras);
            finish();
            return;
        }

        recyclerView = (RecyclerView) UiUtils.findActivityView(this, R.id.recyclerView);
        final LoginOptionsAdapter loginOptionsAdapter = new LoginOptionsAdapter(this, this, true);
        // Vertical scrolling and nested scrolling are switched off so the options list does not
        // scroll by itself, and auto-measure lets it size to all of its items within the page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(loginOptionsAdapter);

        emailField = (EditText) UiUtils.findActivityView(this, R.id.emailEditText);
        emailContainer = (View) UiUtils.findActivityView(this, R.id.emailContainer);
        passwordField = (EditText) UiUtils.findActivityView(this, R.id.passwordEditText);
        signUpEmailButton = (View) UiUtils.findActivityView(this, R.id.signUpEmailButton);
        emailTick = (View) UiUtils.findActivityView(this, R.id.emailTick);
        marketingSwitch = (SwitchCompat) UiUtils.findActivityView(this, R.id.newsSwitch);
        passwordPolicyText = (SelvotraTextView) UiUtils.findActivityView(this, R.id.pswPolicyText);
        final ImageView showPasswordIcon = (ImageView) UiUtils.findActivityView(this, R.id.passwordShow);

        // courseContainer has not been looked up yet, so only emailContainer is affected by this
        // call. The main version's option list has no e-mail-only mode: the form opens from its
        // e-mail option.
        showEmailForm(false);

        log.debug("course registration view");

        courseContainer = (View) UiUtils.findActivityView(this, R.id.courseContainer);
        // The course header starts visible; choosing the email option later hides it through
        // showEmailForm(true).
        courseContainer.setVisibility(View.VISIBLE);

        ImageView flag = (ImageView) UiUtils.findActivityView(this, R.id.flag);

        // getFlagResource can return null, and then the flag view is hidden rather than left
        // blank.
        Integer flagResId = FlagUtils.getFlagResource(course.targetIconId, course.languageTo);
        if (flagResId != null) {
            flag.setImageResource(flagResId);
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }

        // The course uuid reaches loginFragment before any sign-up can start.
        loginFragment.setCourseUuid(course.courseUuid);

        // The public course carries its own name and subtitle.
        text1.setXml(course.name);
        text2.setXml(course.subtitle);

        // An empty subtitle hides the second line. An empty name falls back to the localized name
        // of the target language, chosen by languageTo from the language_names resource.
        if (text2.length() == 0) {
            text2.setVisibility(View.GONE);
        }

        if (text1.length() == 0) {
            text1.setLocalizedText(R.string.language_names, course.languageTo, null);
        }

        signUpEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegistration();
            }
        });

        // Only the Done IME action submits; returning false for other actions leaves them to the
        // default handling.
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
                log.debug("onShowPassword(): " + passwordVisible);
                // The selection is read before the transformation change and restored after it, so
                // the caret or selected range stays where the user left it.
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

        // Both watchers re-run updateFormState after each edit, which keeps the tick, the policy
        // hint and the button in step with the text.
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

        // The switch starts from the saved choice. With none saved it takes the public config
        // default, and with that unknown it is off. Each toggle writes the new value back, so the
        // choice is restored the next time this screen opens.
        Boolean marketingOptedInDefault = PublicConfig.getInstance().getBooleanConfig("marketing-opt-in-default-state");
        marketingSwitch.setChecked(PreferenceStore.getInstance()
                .getBoolean("io.selvotra.android.data.PS.KEY_MARKETING_OPT_IN_SELECTED", marketingOptedInDefault != null ? marketingOptedInDefault : false));
        marketingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_MARKETING_OPT_IN_SELECTED", value);
            }
        });

        // Sets the tick, hint and button for the fields' current text before any edit has fired a
        // watcher.
        updateFormState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The course is saved here because its ObjectStore entry was removed on first load, so
        // only this state can rebuild it.
        outState.putParcelable(courseStateKey, new HeavyState<CoursesTable>(course));

        super.onSaveInstanceState(outState);
    }

    /**
     * The email form and the course header swap places, so showing one hides the other. The null
     * checks allow calls made before the views are looked up.
     */
    private void showEmailForm(boolean visible) {
        if (emailContainer != null) {
            emailContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (courseContainer != null) {
            courseContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Example: a valid email with a 7-character password shows the tick and the policy hint and
     * leaves the button disabled; an eighth character hides the hint and enables the button.
     */
    private void updateFormState() {
        // The length check comes first, so an empty field never reaches isValidEmail.
        if (emailField.length() > 0 && AppUtils.isValidEmail(emailField.getText().toString())) {
            emailTick.setVisibility(View.VISIBLE);
        } else {
            emailTick.setVisibility(View.GONE);
        }

        // The 8-character threshold matches the check in attemptRegistration.
        if (passwordField.length() >= 8) {
            passwordPolicyText.setVisibility(View.GONE);
        } else {
            passwordPolicyText.setVisibility(View.VISIBLE);
        }

        signUpEmailButton.setEnabled((emailField.length() > 0) &&
                (passwordField.length() >= 8) &&
                AppUtils.isValidEmail(emailField.getText().toString()));
    }

    private void attemptRegistration() {
        log.debug("register()");

        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();

        // The same rules are checked again because the Done key can submit while the button is
        // disabled. Failing input gets focus and an inline error, and nothing is sent.
        if (!AppUtils.isValidEmail(email)) {
            emailField.requestFocus();
            emailField.setError(getString(io.selvotra.android.base.R.string.login_failed_input_incorrect_email));
            return;
        }

        if (password.length() < 8) {
            passwordField.requestFocus();
            passwordField.setError(getString(io.selvotra.android.base.R.string.login_failed_input_incorrect_password));
            return;
        }

        // The switch value is captured now, so a run deferred behind the terms screen uses the
        // choice made at submit time.
        final boolean marketingOptIn = marketingSwitch != null && marketingSwitch.isChecked();
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // The LoginFragment sends only a hash of the password, derived from both email and
                // password, and shows the loading itself.
                loginFragment.setMarketingOptIn(marketingOptIn);
                loginFragment.registerWithEmail(email, password);
            }
        };

        // When the terms screen is required, the pending action is parked in ObjectStore and run
        // from onActivityResult with request code 10.
        if (isCookieAcceptanceRequired()) {
            ObjectStore.getInstance().put("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_ACTION", action);

            Intent intent = IntentFactory.create(this, "io.selvotra.android.activity.RegistrationTermsDoorslamActivity");
            startActivityForResult(intent, 10);
        } else {
            action.run();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 belongs to the terms screen. The return keeps that result from also
        // being handed to authHelper. A result other than OK drops the stored action unrun.
        if (requestCode == 10) {
            // The action is taken out before the result code is checked, so ObjectStore never
            // keeps it past this result.
            Runnable a = (Runnable) ObjectStore.getInstance().remove("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_ACTION");
            if (resultCode == RESULT_OK) {
                log.debug("TOS accepted");

                if (a != null) {
                    a.run();
                }
            }

            return;
        }

        // Any other successful result comes from the Rakuten flow started by authHelper (the other
        // providers' fragment gets its own), and it is gated behind the same terms screen as the
        // email sign-up.
        if (resultCode == RESULT_OK) {
            // The incoming request code, result code and data are captured so the helper can
            // process them either now or after the terms screen.
            Runnable action = new Runnable() {
                @Override public void run() {
                    authHelper.onActivityResult(requestCode, resultCode, data);
                }
            };

            if (isCookieAcceptanceRequired()) {
                ObjectStore.getInstance().put("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_ACTION", action);

                Intent intent = IntentFactory.create(this, "io.selvotra.android.activity.RegistrationTermsDoorslamActivity");
                startActivityForResult(intent, 10);
            } else {
                action.run();
            }
        }
    }

    /**
     * Reads the show-cookie-acceptance flag from the public config; it decides whether sign-ups go
     * through the terms screen first.
     */
    private boolean isCookieAcceptanceRequired() {
        Boolean b = PublicConfig.getInstance().getBooleanConfig("show-cookie-acceptance");

        // if we don't know the config, default to false
        return b != null && b;
    }

    /**
     * The sign-up's result, which the screen's LoginFragment hands over under this screen's name.
     */
    @Override
    public void showResult(LoginFragment.LoginResult result) {
        onSignInResult(screenName, result.getErrorMessage());
    }

    /**
     * Handles the outcome of a sign-in for the named screen; a null or empty error means success.
     */
    public void onSignInResult(String screen, String error) {

        if (!screenName.equals(screen)) {
            return;
        }

        log.debug("onSignInResult(): " + error);

        // The keyboard is hidden and the loading state cleared for both outcomes before branching.
        UiUtils.toggleKeyboard(this, false, emailField, null);
        setLoading(false);

        if (TextUtils.isEmpty(error)) {
            // Example: a fast-tracking status of DISABLED, or no parsed state, leads to
            // LearnActivity; any other non-null status leads to BeginnerAdvancedAskActivity.
            Course u = AccountManager.getInstance().getCourse();
            boolean shouldAsk = false;
            if (u != null) {
                FastTracking fastTracking = AppUtils.parseEvaluation(u.fastTracking);
                log.debug("fastTrackingState: " + (fastTracking != null ? fastTracking.getStatus() : null));
                // The beginner/advanced question is asked only when a fast-tracking state exists
                // and is not DISABLED. With no course, it is not asked.
                shouldAsk = fastTracking != null && fastTracking.getStatus() != null && !fastTracking.getStatus().toString().equals(FastTracking.Status.DISABLED.toString());
            }

            // The stack puts the hub at the bottom and the chosen screen on top, so going back
            // from that screen lands on the hub. finishAffinity then closes this screen and the
            // rest of its affinity.
            Intent main = new Intent(this, HubActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder builder = TaskStackBuilder.create(this);
            builder.addNextIntent(main);

            Intent intent = null;
            if (shouldAsk) {
                intent = new Intent(this, BeginnerAdvancedAskActivity.class);
            } else {
                intent = IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity");
            }

            builder.addNextIntent(intent);
            builder.startActivities();

            finishAffinity();

            // The typed email is stored in PreferenceStore only when the field is non-empty.
            if (emailField != null && emailField.getText().length() > 0) {
                PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_EMAIL", emailField.getText().toString());
            }

        } else {
            // On failure the error text appears in a dialog with a single OK button. Nothing
            // clears the form, so the user can retry with the same input.
            ConfirmationDialog fragment = new ConfirmationDialog();

            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", error);
            args.putInt("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION_RES", android.R.string.ok);
            fragment.setArguments(args);

            fragment.show(getSupportFragmentManager(), "login_failed_dialog");
        }
    }

    @Override
    public void onOptionClicked(LoginOptionsAdapter.LoginOption type) {
        log.debug("onLogin(): " + type.getType());

        // The switch state goes to loginFragment before any option runs, so provider sign-ups
        // carry the same opt-in as the email form.
        loginFragment.setMarketingOptIn(marketingSwitch != null && marketingSwitch.isChecked());

        // The option list's types handled here: 4 Google, 3 Facebook, 8 Weibo, and 1 opens the
        // inline email form. The list offers no Rakuten, so its type 5 never comes. Anything else
        // is ignored.
        switch (type.getType()) {
            case 4:
                log.debug("signUpWithGoogle()");
                oauthFragment.signInGoogle();
                // Cases 4, 3 and 1 send the same analytics event; cases 8 and 5 send none.
                Analytics.trackEvent("register-credentials", "click", null);
                break;

            case 3:
                log.debug("signUpWithFacebook()");
                oauthFragment.signInFacebook();
                Analytics.trackEvent("register-credentials", "click", null);
                break;

            case 8:
                oauthFragment.signInWeibo(getString(io.selvotra.android.base.R.string.btn_register_with_weibo));
                break;

            case 5:
                authHelper.loginWithRakuten(getString(io.selvotra.android.base.R.string.btn_register_with_rakuten));
                break;

            // Case 1 swaps the options list for the email form and opens the keyboard on the email
            // field; emailFormVisible lets back undo this.
            case 1:
                emailFormVisible = true;
                showEmailForm(true);
                recyclerView.setVisibility(View.GONE);
                emailField.requestFocus();
                UiUtils.toggleKeyboard(this, true, emailField, null);
                Analytics.trackEvent("register-credentials", "click", null);
                break;

            default:
                break;
        }
    }

    /**
     * Back first closes the email form and brings the options list back; only with the form closed
     * does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (emailFormVisible) {
            emailFormVisible = false;
            showEmailForm(false);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Swaps the form and the course header without touching the options list or emailFormVisible.
     */
    public void onEmailFormToggled(boolean visible) {
        showEmailForm(visible);
    }
}
