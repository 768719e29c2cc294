/*
 * Registers an e-mail address for a course in a given target and source language, both passed in
 * the launching intent. onCreate reads the extras and finishes at once if either language is
 * missing. Otherwise it fills the header rows and flag and wires the close, done and submit
 * buttons plus a watcher on the e-mail field. updateEmailState switches the tick, submit button
 * and disclaimer on every edit. submit checks the address again, calls CourseRequestService and
 * passes the error id it returns straight to onCourseRequested, which shows either the thanks
 * panel or the error text.
 */
package io.selvotra.android.requestcourse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.hub.activity.HubActivity;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.base.service.CourseRequestService;
import app.analytics2.MixpanelAnalytics;
import io.selvotra.android.base.utils.FlagUtils;
import io.selvotra.android.business.utils.AppUtils;
import app.util.UiUtils;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.requestcourse.R;

import java.util.HashMap;

public class NotifyMeActivity extends BaseActivity {
    /**
     * Both languages come from intent extras and must be non-empty; otherwise onCreate finishes
     * before any view is configured.
     */
    private String toLanguage;
    private String fromLanguage;
    private EditText emailField;
    private TextView submitButton;
    private TextView disclaimerText;
    private TextView errorText;
    private View emailTick;
    private View thanksContainer;
    /**
     * Passed with toLanguage to FlagUtils to pick the flag image; it is not checked for presence.
     */
    private String iconId;
    /**
     * Tag sent with the course request: "custom" when launched from RequestCourseFromActivity,
     * "comingSoon" when the extra is absent or empty.
     */
    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notify_me);

        SelvotraTextView firstRow = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text1);
        SelvotraTextView secondRow = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text2);
        ImageView flag = (ImageView) UiUtils.findActivityView(this, R.id.flag);

        tag = getIntent().getStringExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_TAG");
        if (TextUtils.isEmpty(tag)) {
            tag = "comingSoon";
        }

        emailField = (EditText) UiUtils.findActivityView(this, R.id.emailEditText);
        submitButton = (TextView) UiUtils.findActivityView(this, R.id.submitButton);
        disclaimerText = (TextView) UiUtils.findActivityView(this, R.id.disclaimerText);
        errorText = (TextView) UiUtils.findActivityView(this, R.id.errorText);
        thanksContainer = (View) UiUtils.findActivityView(this, R.id.thanksContainer);

        // The stored address is prefilled here; the final updateEmailState call then shows the
        // submit button at once if that address is already valid.
        emailField.setText(PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_EMAIL"));

        toLanguage = getIntent().getStringExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_TO_LANGUAGE");
        iconId = getIntent().getStringExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_ICON_ID");
        fromLanguage = getIntent().getStringExtra("io.selvotra.android.activity.NotifyMeActivity.EXTRA_FROM_LANGUAGE");

        log.debug("toLanguage: " + toLanguage);
        log.debug("fromLanguage: " + fromLanguage);

        // Returning here leaves the flag, header rows and every button listener unset, but the
        // activity is closing anyway.
        if (TextUtils.isEmpty(toLanguage) || TextUtils.isEmpty(fromLanguage)) {
            log.debug("languages missing");
            finish();
            return;
        }

        {
            // A null resource means no flag matches this icon id and language, so the image is
            // removed from layout (GONE) rather than left blank.
            Integer resId = FlagUtils.getFlagResource(iconId, toLanguage);
            if (resId != null) {
                flag.setImageResource(resId);
                flag.setVisibility(View.VISIBLE);
            } else {
                flag.setVisibility(View.GONE);
            }
        }

        // The same map feeds both rows, giving toLanguage under "tl" and fromLanguage under "sl".
        HashMap<String, String> replace = new HashMap<>();
        replace.put("tl", toLanguage);
        replace.put("sl", fromLanguage);

        firstRow.setXmlResource(io.selvotra.android.base.R.string.label_language_item_first_row, replace);
        secondRow.setXmlResource(io.selvotra.android.base.R.string.label_language_item_second_row, replace);

        ((View) UiUtils.findActivityView(this, R.id.closeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onClose()");
                finish();
            }
        });

        ((View) UiUtils.findActivityView(this, R.id.doneButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onDone()");
                // Signed-out users get the hub resolved by class name; signed-in users get an
                // explicit HubActivity intent with view 4 and the tab extra instead.
                Intent i = ActivityHelper.createIntent(NotifyMeActivity.this, "io.selvotra.android.hub.activity.HubActivity");
                // Logged-in users go back to the courses tab of their account
                if (AccountManager.isSignedIn()) {
                    i = new Intent(NotifyMeActivity.this, HubActivity.class);
                    i.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 4);
                    i.putExtra("io.selvotra.android.fragment.AccountFragment.EXTRA_TAB", "courses");
                }
                // setFlags replaces any flags createIntent may have set. CLEAR_TOP closes the
                // screens stacked above an existing hub instance in the task, and finish() ends
                // this one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit checks the e-mail again and shows a field error instead of relying on
                // the button being visible.
                submit();
                UiUtils.toggleKeyboard(NotifyMeActivity.this, false, emailField, null);
            }
        });

        // emailTick must be looked up before the watcher is added and before the updateEmailState
        // call below, because both touch it.
        emailTick = (View) UiUtils.findActivityView(this, R.id.emailTick);
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEmailState();
            }
        });
        // Initial run so the tick, submit button and disclaimer match the prefilled address before
        // the user types.
        updateEmailState();
    }

    // Shows the submit button only for a valid e-mail, the disclaimer otherwise
    private void updateEmailState() {
        // Any error shown by onCourseRequested is cleared on the next edit, because every edit
        // reruns this method.
        errorText.setVisibility(View.GONE);
        if (emailField.length() > 0 && AppUtils.isValidEmail(emailField.getText().toString())) {
            emailTick.setVisibility(View.VISIBLE);
        } else {
            emailTick.setVisibility(View.GONE);
        }

        // An empty field counts as invalid without calling isValidEmail. The submit button and
        // disclaimer are therefore always in opposite states: a valid address shows submit and
        // hides the disclaimer, and an empty or rejected one does the reverse.
        boolean emailOk = (emailField.length() > 0 && AppUtils.isValidEmail(emailField.getText().toString()));
        submitButton.setVisibility(emailOk ? View.VISIBLE : View.GONE);
        disclaimerText.setVisibility(emailOk ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives the id returned by requestCourse, where null or empty means success. Success hides
     * the submit button and disclaimer and shows the thanks panel; otherwise the id itself becomes
     * the error text. Both branches hide the submit button, and only the next edit, through
     * updateEmailState, brings it back.
     */
    public void onCourseRequested(String errorId) {
        log.debug("onCourseRequested(): " + errorId);
        // Closes the progress dialog that submit opens just before calling this.
        hideProgressDialog();
        if (TextUtils.isEmpty(errorId)) {
            submitButton.setVisibility(View.GONE);
            disclaimerText.setVisibility(View.GONE);
            thanksContainer.setVisibility(View.VISIBLE);

            if (!AccountManager.isSignedIn()) {
                // Tracked only for signed-out users, like the screen event in trackScreenView.
                MixpanelAnalytics.trackScreen("App Screen Loaded", "register-course-thanks", null);
            }

        } else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(errorId);
            submitButton.setVisibility(View.GONE);
            disclaimerText.setVisibility(View.GONE);
        }
    }

    /**
     * The steps run in this order: validate, show progress, request, then onCourseRequested hides
     * the progress dialog. The request result comes back as a return value, not through a
     * callback.
     */
    private void submit() {
        log.debug("submit()");

        String email = emailField.getText().toString();
        // An invalid address stops here with focus and an inline field error, so the service is
        // never called with it.
        if (!AppUtils.isValidEmail(email)) {
            emailField.requestFocus();
            //noinspection ConstantConditions
            emailField.setError(getString(io.selvotra.android.base.R.string.login_failed_input_incorrect_email));
            return;
        }

        showProgressDialog(null);
        onCourseRequested(CourseRequestService.getInstance().requestCourse(email, fromLanguage, toLanguage, tag));
    }

    /**
     * On top of the base tracking, a screen event is sent only for signed-out users.
     */
    @Override
    public void trackScreenView() {
        super.trackScreenView();

        if (!AccountManager.isSignedIn()) {
            MixpanelAnalytics.trackScreen("App Screen Loaded", "register-course-notify", null);
        }
    }

    /**
     * Both values are fixed: this screen is always modal and never shows a toolbar.
     */
    protected boolean isModal() {
        return true;
    }

    protected boolean hasToolbar() {
        return false;

    }
}
