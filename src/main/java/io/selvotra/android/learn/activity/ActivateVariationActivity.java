/*
 * Shows a confirmation screen for activating a variation of a course, identified by uuids from the
 * launching intent. onCreate resolves the course uuid, defaulting to the current course's uuid. It
 * then fetches the variation through the API, unless a response was restored from saved state, in
 * which case showVariationView binds the text and buttons at once. startActivate either starts a
 * course switcher for a result, when the target course differs from the current one, or activates
 * directly. onVariationChanged returns to SelvotraActivity on success and shows the error as a
 * toast otherwise.
 */
package io.selvotra.android.learn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import app.client.shared.api.model.VariationResponse;
import app.client.shared.res.Ids;
import app.client.shared.res.Layouts;
import app.client.shared.res.Strings;

import io.selvotra.android.base.Constants;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.activity.SelvotraActivity;
import io.selvotra.android.base.activity.SwitchToCourseActivity;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.HeavyState;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.network.NetworkManager;
import io.selvotra.android.base.utils.ActivationUtils;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.HashMap;

public class ActivateVariationActivity extends BaseActivity {

    private String variationUuid;
    private String courseUuid;
    private Course course;

    /**
     * Matched in onActivityResult to recognise the course switcher's result.
     */
    private int requestCode = 1;
    VariationResponse response;

    /**
     * True only when a course uuid was passed and it differs from the current course's uuid; it is
     * set once, in onCreate.
     */
    boolean differentCourse = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        variationUuid = getIntent().getStringExtra(Constants.EXTRA_VARIATION_UUID);
        courseUuid = getIntent().getStringExtra(Constants.EXTRA_COURSE_UUID);

        // initialized with current course uuid
        course = DataManager.getInstance().getCurrentCourse();

        log.debug("variationUuid: " + variationUuid);
        log.debug("courseUuid: " + courseUuid);

        // Without a current course, courseUuid keeps whatever the intent held and differentCourse
        // stays false.
        if (course != null) {
            if (!TextUtils.isEmpty(courseUuid)) {
                differentCourse = !courseUuid.equals(course.uuid);
            } else {
                // didn't pass in a course uuid? assume current course uuid
                courseUuid = course.uuid;
            }
        }

        // For example, with no current course and no course extra, courseUuid stays empty and the
        // screen closes here.
        if (TextUtils.isEmpty(variationUuid) || TextUtils.isEmpty(courseUuid)) {
            log.error("no course or variation uuid");

            // we need a variation uuid and a course uuid
            finish();
            return;
        }

        if (savedInstanceState != null) {
            // The restored response may still be null if it was saved before the fetch finished;
            // in that case a fresh fetch is made below.
            this.response = ((HeavyState<VariationResponse>) savedInstanceState.getParcelable(KEY_RESPONSE)).getData();
        }

        if (response == null) {
            showProgress(true);

            // The result is handed to VariationResponseCallback, which holds this activity.
            NetworkManager.getInstance().getApi().getVariation("0", courseUuid, variationUuid)
                    .a(new VariationResponseCallback(this));
        } else {
            showVariationView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The response is saved even when it is null, so the restore in onCreate always finds a
        // HeavyState under this key.
        outState.putParcelable(KEY_RESPONSE, new HeavyState<>(response));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    public void onVariationChanged(String studyMode, String error, boolean force) {
        super.onVariationChanged(studyMode, error, force);

        log.debug("onVariationChanged() " + error);

        // An empty error means the change succeeded.
        if (TextUtils.isEmpty(error)) {
            Intent intent = new Intent(this, SelvotraActivity.class);
            // The view extra is only added for a change that was not forced.
            if (!force) {
                intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 4);
            }
            // CLEAR_TOP reuses an existing SelvotraActivity and removes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    final void showVariationView() {
        // Guards against being called before a response exists.
        if (response == null) {
            return;
        }

        showProgress(false);

        setContentView(Layouts.activity_activate_variation);

        SelvotraTextView text = (SelvotraTextView) ViewUtils.findInActivity(this, Ids.text);
        TextView secondaryButton = (SelvotraTextView) ViewUtils.findInActivity(this, Ids.secondaryButton);
        TextView primaryButton = (SelvotraTextView) ViewUtils.findInActivity(this, Ids.primaryButton);

        // These values are substituted into the variation_accept_text string; "cu" carries the
        // course uuid.
        HashMap<String, String> params = new HashMap<>();
        params.put("cu", courseUuid);
        params.put("variation_name", response.getVariation().getName());
        params.put("variation_units", String.valueOf(response.getVariation().getUnits()));
        text.setXmlWithParams(Strings.variation_accept_text, params);

        secondaryButton.setOnClickListener(new SecondaryButtonClickListener(this));

        primaryButton.setOnClickListener(new PrimaryButtonClickListener(this));
    }

    final void startActivate() {
        log.debug("startActivate()");

        // A different course must become current before the variation can be activated, so
        // activation waits for the switcher's result.
        if (differentCourse) {
            // open the course switcher
            Intent intent = new Intent(this, SwitchToCourseActivity .class);
            intent.putExtra(Constants.EXTRA_COURSE_UUID, courseUuid);
            intent.putExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_SILENT_CLOSE", true);
            startActivityForResult(intent, requestCode);
        } else {
            activateVariation();
        }
    }

    final void finishActivation() {
        // After a course switch, this returns to the existing SelvotraActivity instead of
        // switching the variation within the current course.
        if (differentCourse) {
            Intent intent = new Intent(this, SelvotraActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            ActivationUtils.switchVariation(this, course, response.getVariation(), false, false);
        }
    }

    private void activateVariation() {
        log.debug("activateVariation()");

        ActivationUtils.activateVariation(this, course, response.getVariation(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes go to the superclass. A switcher result other than
        // RESULT_OK does nothing, so this screen stays open.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                log.debug("course switched");

                // The course is read again because the switch changed which course is current.
                course = DataManager.getInstance().getCurrentCourse();

                activateVariation();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static final String KEY_RESPONSE = "io.selvotra.android.learn.activity.ActivateVariationActivity.KEY_RESPONSE";
}
