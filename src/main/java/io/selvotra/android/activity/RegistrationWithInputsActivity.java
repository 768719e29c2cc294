/*
 * Collects sign-up details for one course and starts registration, either through a list of
 * sign-in options or through an email and password form. onCreate looks for the course in saved
 * state, then in an object held in memory under a key, then in the local database, and finishes if
 * none is found. It then wires the options list, the form's validation watchers and the newsletter
 * switch. When the intent carries an OAuth email and token, it registers straight away. Email
 * registration, and any successful result for a request code other than 10, may first pass through
 * RegistrationTermsDoorslamActivity: the pending work is kept as a Runnable under EXTRA_ACTION and
 * run once request code 10 returns RESULT_OK. onSignInResult then either builds the post-sign-up
 * back stack or shows the error in a dialog.
 */
package io.selvotra.android.activity;

import android.app.Activity;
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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.adapter.LoginOptionsAdapter;
import io.selvotra.android.api.model.FastTrackingType;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.Database;
import io.selvotra.android.data.EventSerializer;
import io.selvotra.android.data.HeavyState;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.data.model.Course;
import io.selvotra.android.data.model.CourseInfo;
import io.selvotra.android.dialog.AlertDialog;
import io.selvotra.android.service.AccountService;
import io.selvotra.android.util.Analytics;
import io.selvotra.android.util.CategoryIconMapper;
import io.selvotra.android.util.ConfigManager;
import io.selvotra.android.util.CredentialUtils;
import io.selvotra.android.util.EventTracker;
import io.selvotra.android.util.SocialSignInHelper;
import io.selvotra.android.util.ThemeUtils;
import io.selvotra.android.util.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;
import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.util.HashMap;

public class RegistrationWithInputsActivity extends BaseActivity implements LoginOptionsAdapter.SignInOptionsListener {

    /**
     * Bundle key shared by onSaveInstanceState and the restore branch of onCreate.
     */
    private final String courseKey = "io.selvotra.android.activity.RegistrationWithInputsActivity.KEY_COURSE";
    /**
     * The course being registered for; onCreate finishes the activity when it stays null, so the
     * methods reached after setup read its uuid without a null check.
     */
    private CourseInfo course;
    /**
     * Flipped by the show-password button; true means the password is drawn as plain text.
     */
    private boolean passwordVisible = false;
    private EditText emailField;
    private EditText passwordField;
    private View signUpButton;
    private SelvotraTextView pswPolicyText;
    private RecyclerView recyclerView;
    private View emailContainer;
    private View courseContainer;
    private View emailTick;
    private SocialSignInHelper registrationHelper;
    /**
     * Set only when the email form is opened by choosing option type 7; onBackPressed uses it to
     * return to the options list instead of leaving.
     */
    private boolean emailStepShown = false;
    private SwitchCompat newsSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration_with_inputs);

        // The helper is built before the course is known; setCourseUuid is called on it further
        // down, once the course is resolved.
        registrationHelper = new SocialSignInHelper(context, this);

        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recyclerView);
        emailField = (EditText) ViewUtils.findView(this, R.id.emailEditText);
        emailContainer = (View) ViewUtils.findView(this, R.id.emailContainer);
        passwordField = (EditText) ViewUtils.findView(this, R.id.passwordEditText);
        signUpButton = (View) ViewUtils.findView(this, R.id.signUpEmailButton);
        emailTick = (View) ViewUtils.findView(this, R.id.emailTick);
        newsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.newsSwitch);
        pswPolicyText = (SelvotraTextView) ViewUtils.findView(this, R.id.pswPolicyText);
        final ImageView passwordShowButton = (ImageView) ViewUtils.findView(this, R.id.passwordShow);

        SelvotraTextView text1 = (SelvotraTextView) ViewUtils.findView(this, R.id.text1);
        SelvotraTextView text2 = (SelvotraTextView) ViewUtils.findView(this, R.id.text2);

        // On re-creation the course comes back from the saved bundle, so the intent lookups below
        // only run when that yields null.
        if (savedInstanceState != null) {
            HeavyState<CourseInfo> v = savedInstanceState.getParcelable(courseKey);
            course = v.get();
        }

        // Second source: an object passed in memory through the EventTracker singleton under the
        // string given as EXTRA_COURSE_KEY. The local courseKey here shadows the Bundle-key field.
        if (course == null) {
            final String courseKey = getIntent().getStringExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_KEY");
            if (!TextUtils.isEmpty(courseKey)) {
                course = (CourseInfo) EventTracker.getInstance().get(courseKey);
            }
        }

        // Last source: the courses table, queried by uuid with a limit of "1", so at most the
        // first matching row becomes a CourseInfo. The cursor is closed whether or not a row was
        // found.
        if (course == null) {
            final String courseId = getIntent().getStringExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_UUID");
            if (!TextUtils.isEmpty(courseId)) {
                Cursor c = Database.getInstance().query("courses", null, "course_uuid = ?", new String[] {courseId}, null, null, null, "1");
                if (c != null) {
                    if (c.moveToFirst()) {
                        course = EventSerializer.fromCursor(c, CourseInfo.class);
                    }
                    c.close();
                }
            }
        }

        // With no course from any source, the error is logged and reported to Sentry with both
        // intent extras attached, and the activity finishes before any listener is wired, so
        // nothing below runs.
        if (course == null) {
            this.log.error("course not found");
            Sentry.capture(new EventBuilder()
                    .a("can't load course")
                    .withLevel(Event.Level.ERROR)
                    .withExtra("EXTRA_COURSE_KEY", getIntent().getStringExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_KEY"))
                    .withExtra("EXTRA_COURSE_UUID", getIntent().getStringExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_UUID"))
            );
            finish();
            return;
        }

        // The options list never scrolls by itself, because canScrollVertically returns false.
        // With auto-measure on and nested scrolling off, it takes the height of all its rows
        // inside the surrounding layout.
        LoginOptionsAdapter adapter = new LoginOptionsAdapter(this, this, true);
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
        recyclerView.setAdapter(adapter);

        setEmailStepVisible(adapter.isEmailOnly());

        passwordShowButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passwordVisible = !passwordVisible;

                        log.info("onShowPassword(): " + passwordVisible);

                        // The selection is read before the transformation method changes and set
                        // again afterwards, so the cursor stays where the user left it.
                        final int selStart = passwordField.getSelectionStart();
                        final int selEnd = passwordField.getSelectionEnd();

                        if (passwordVisible) {
                            // A null transformation shows the raw characters, and a new
                            // PasswordTransformationMethod masks them again.
                            passwordField.setTransformationMethod(null);
                            passwordShowButton.setImageResource(R.drawable.ic_password_view_paper);
                        } else {
                            passwordField.setTransformationMethod(new PasswordTransformationMethod());
                            passwordShowButton.setImageResource(R.drawable.ic_password_hide_paper);
                        }
                        passwordField.setSelection(selStart, selEnd);
                    }
                }
        );

        log.info("course registration view");


        courseContainer = (View) ViewUtils.findView(this, R.id.courseContainer);
        // Repeats the call made earlier, now that courseContainer has been looked up;
        // setEmailStepVisible skips any container that is still null, so the earlier call could
        // only set emailContainer.
        setEmailStepVisible(adapter.isEmailOnly());

        ImageView iconImageView = (ImageView) ViewUtils.findView(this, R.id.flag);
        // A null icon resource hides the flag view rather than leaving it empty.
        Integer iconResourceId = CategoryIconMapper.getIconResource(course.iconId, course.language);

        if (iconResourceId != null) {
            iconImageView.setImageResource(iconResourceId);
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            iconImageView.setVisibility(View.GONE);
        }

        registrationHelper.setCourseUuid(course.uuid);

        // Both title lines are filled from XML resources using the course uuid under the "cu"
        // entry; when no subtitle resolves, text2 stays empty and is hidden.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cu", course.uuid);

        text1.setXmlResource(R.string.course_names, map);
        text2.setXmlResource(R.string.course_name_subtitles, map);

        if (text2.length() == 0) {
            text2.setVisibility(View.GONE);
        }

        signUpButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        register();
                    }
                }
        );

        // The keyboard Done action calls register() even while the sign-up button is disabled, so
        // register() cannot rely on the button state. Other actions return false, which leaves
        // them to the default handling.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    register();
                    return true;
                }
                return false;
            }
        });

        passwordShowButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passwordVisible = !passwordVisible;

                        log.info("onShowPassword(): " + passwordVisible);

                        final int selStart = passwordField.getSelectionStart();
                        final int selEnd = passwordField.getSelectionEnd();

                        if (passwordVisible) {
                            passwordField.setTransformationMethod(null);
                            passwordShowButton.setImageResource(R.drawable.ic_password_view_paper);
                        } else {
                            passwordField.setTransformationMethod(new PasswordTransformationMethod());
                            passwordShowButton.setImageResource(R.drawable.ic_password_hide_paper);
                        }
                        passwordField.setSelection(selStart, selEnd);
                    }
                }
        );

        // Every edit to either field runs updateSignUpState again, keeping the email tick, the
        // password hint and the button state in step with the text.
        emailField.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateSignUpState();
                    }
                }
        );

        passwordField.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateSignUpState();
                    }
                }
        );

        // A missing config value leaves the switch in the state the layout gives it.
        final Boolean marketingOptInDefault = ConfigManager.getInstance().getBoolean("marketing-opt-in-default-state");
        if (marketingOptInDefault != null) {
            newsSwitch.setChecked(marketingOptInDefault);
        }

        // Runs once before any typing, so the initial state matches the field contents, including
        // restored ones.
        updateSignUpState();

        // handle oauth registration, if there is one
        if (savedInstanceState == null) {
            // Only runs on first creation, so a re-created activity does not send the same OAuth
            // registration again. When both the email and the registration token are present,
            // registration is sent with a null password and the token, and progress is shown.
            final String email = getIntent().getStringExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_OAUTH_EMAIL");
            final String regToken = getIntent().getStringExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_OAUTH_REGTOKEN");

            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(regToken)) {
                log.info("oauth already done");
                showProgress(true);

                AccountService.getInstance().register(email, null, course.uuid, regToken, newsSwitch != null && newsSwitch.isChecked());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The course is wrapped in HeavyState before going into the bundle; onCreate unwraps it
        // with get().
        outState.putParcelable(courseKey, new HeavyState<>(course));

        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the email form and the course header in turn: true shows the form and hides the course
     * container, false does the reverse. Either view may still be null during onCreate and is then
     * skipped.
     */
    private void setEmailStepVisible(boolean visible) {
        if (emailContainer != null) {
            emailContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (courseContainer != null) {
            courseContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected boolean showsUpButton() {
        return true;
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    private void updateSignUpState() {
        if (emailField.length() > 0 && ViewUtils.isValidEmail(emailField.getText().toString())) {
            emailTick.setVisibility(View.VISIBLE);
        } else {
            emailTick.setVisibility(View.GONE);
        }

        // register() checks the same 8-character minimum again, so the two must be changed
        // together.
        boolean isPasswordCorrect = passwordField.length() >= 8;

        if (isPasswordCorrect) {
            pswPolicyText.setVisibility(View.GONE);
        } else {
            pswPolicyText.setVisibility(View.VISIBLE);
        }

        signUpButton.setEnabled(
                emailField.length() > 0 && isPasswordCorrect && ViewUtils.isValidEmail(emailField.getText().toString()));
    }

    /**
     * Reached from the button and from the keyboard Done action. Email validity and a password of
     * at least 8 characters are checked here before anything is sent.
     */
    private void register() {
        log.info("register()");

        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();

        // A failing check focuses the field, sets an inline error and returns before any request
        // is sent or the terms screen opens.
        if (!ViewUtils.isValidEmail(email)) {
            emailField.requestFocus();
            emailField.setError(getString(R.string.login_failed_input_incorrect_email));
            return;

        }

        if (password.length() < 8) {
            passwordField.requestFocus();
            passwordField.setError(getString(R.string.login_failed_input_incorrect_password));
            return;
        }

        // The values are copied into finals now, so the Runnable sends what was entered at tap
        // time even when it runs later, after the terms screen returns.
        final String courseCode = course.uuid;
        final boolean newsletter = newsSwitch != null && newsSwitch.isChecked();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                showProgress(true);
                // The password is sent only as CredentialUtils.hashPassword(email, password), and
                // no registration token is passed.
                AccountService.getInstance().register(email, CredentialUtils.hashPassword(email, password), courseCode, null, newsletter);
            }
        };

        // When cookie acceptance is required, the work is parked in EventTracker under
        // EXTRA_ACTION and the terms screen starts with request code 10; onActivityResult runs the
        // work after RESULT_OK.
        if (isCookieAcceptanceRequired()) {
            EventTracker.getInstance().put("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_ACTION", r);
            startActivityForResult(new Intent(this, RegistrationTermsDoorslamActivity.class), 10);
        } else {
            r.run();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 is the terms screen: on RESULT_OK the parked Runnable is fetched and
        // run, and any other result leaves it unrun.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                log.info("TOS accepted");
                Runnable  r = (Runnable) EventTracker.getInstance().get("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_ACTION");
                if (r != null) {
                    r.run();
                }
            }
        }
        else {
            // Any other request code is forwarded to the helper, but only on RESULT_OK; other
            // results are dropped here. The forward passes the same terms check as email
            // registration, so accepting the terms replays it through request code 10.
            if (resultCode == Activity.RESULT_OK) {

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        registrationHelper.onActivityResult(requestCode, resultCode, data);
                    }
                };

                if (isCookieAcceptanceRequired()) {
                    EventTracker.getInstance().put("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_ACTION", r);
                    startActivityForResult(new Intent(this, RegistrationTermsDoorslamActivity.class), 10);
                } else {
                    r.run();
                }
            }
        }
    }

    /**
     * True only when the config value exists and is true; a missing value counts as false.
     */
    private boolean isCookieAcceptanceRequired() {
        final Boolean showCookieAcceptance = ConfigManager.getInstance().getBoolean("show-cookie-acceptance");
        if (showCookieAcceptance != null && showCookieAcceptance) {
            return true;
        }

        return false;
    }

    @Override
    public void onSignInResult(final String errorText) {
        super.onSignInResult(errorText);

        log.info("onSignInResult(): " + errorText);

        // The keyboard is hidden and progress cleared on both success and failure.
        ThemeUtils.setKeyboardVisible(this, false, emailField, null);

        showProgress(false);

        // An empty or null error text means success. The user counts as a beginner when the
        // current course has a non-empty fast-tracking state other than DISABLED. That choice
        // decides whether BeginnerAdvancedAskActivity or LearnActivity is passed to the stack
        // builder after SelvotraActivity.
        if (TextUtils.isEmpty(errorText)) {
            boolean isBeginner = false;
            Course course = DataManager.getInstance().getCurrentCourse();
            if (course != null) {
                log.info("fastTrackingState: " + course.fastTrackingState);
                if (!TextUtils.isEmpty(course.fastTrackingState) &&
                        !course.fastTrackingState.equals(FastTrackingType.FastTrackingState.DISABLED.toString())) {
                    isBeginner = true;
                }
            }
            Intent i = new Intent(this, SelvotraActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder sb = TaskStackBuilder.create(this).a(i);
            if (isBeginner) {
                sb.a(new Intent(this, BeginnerAdvancedAskActivity.class));
            } else {
                sb.a(new Intent(this, LearnActivity.class));
            }
            sb.a();
            // finishAffinity closes this activity and those below it in the task; only after that
            // is a non-empty email stored under KEY_EMAIL. When the field is empty, as it can be
            // after an OAuth or option sign-up, nothing is stored.
            finishAffinity();
            if (emailField != null && emailField.getText().length() > 0) {
                PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_EMAIL", emailField.getText().toString());
            }
        } else {

            // A failure shows the error text in an AlertDialog tagged "login_failed_dialog" and
            // leaves the form as it is, so the user can try again.
            AlertDialog dialog = new AlertDialog();

            Bundle arg = new Bundle();
            arg.putString("io.selvotra.android.dialog.AlertDialog.EXTRA_MESSAGE", errorText);

            dialog.setArguments(arg);

            dialog.show(getSupportFragmentManager(), "login_failed_dialog");
        }
    }

    // LoginOptionsAdapter.SignInOptionsListener

    @Override
    public void onLogin(LoginOptionsAdapter.LoginOption option) {
        log.info("onLogin(): " + option.getType());

        // The newsletter choice is passed to the helper before each option starts, so option
        // sign-ups carry the same opt-in as the email form.
        registrationHelper.setMarketingOptIn(newsSwitch != null && newsSwitch.isChecked());

        // Types 2 to 5 start sign-ups through the helper, type 7 opens the email form in place,
        // and any other type is ignored. Only types 2, 3 and 7 record the "register-credentials"
        // screen.
        switch (option.getType()) {
            case 2:
                log.info("signUpWithGoogle()");
                registrationHelper.signUpWithGoogle();
                Analytics.trackScreen("register-credentials");
                break;

            case 3:
                log.info("signUpWithFacebook()");
                registrationHelper.signUpWithFacebook();
                Analytics.trackScreen("register-credentials");
                break;

            case 4:
                registrationHelper.signUpWithRakuten(getString(R.string.btn_register_with_rakuten));
                break;

            case 5:
                registrationHelper.signUpWithWeibo(getString(R.string.btn_register_with_weibo));
                break;

            case 7:
                // sign up with e-mail and password
                emailStepShown = true;
                // The option list is hidden while the form shows; emailStepShown lets back undo
                // exactly these steps.
                setEmailStepVisible(true);
                recyclerView.setVisibility(View.GONE);
                emailField.requestFocus();
                ThemeUtils.setKeyboardVisible(this, true, emailField, null);
                Analytics.trackScreen("register-credentials");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button goes through onBackPressed, so it also closes the email form first instead
        // of leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the email form is open, back returns to the option list instead of leaving the
        // activity.
        if (emailStepShown) {
            emailStepShown = false;
            setEmailStepVisible(false);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adapter callback: it toggles only the containers and leaves emailStepShown and the list
     * visibility alone, so back does not close a form shown this way.
     */
    @Override
    public void showEmailStep(boolean b) {
        setEmailStepVisible(b);
    }
}
