/*
 * Shows an introductory screen before an exercise, filled in for the exercise type passed in the
 * launching intent. Only "speaking" is handled; any other type is reported and the screen closes.
 * For speaking, pressing continue first asks for the record-audio permission, and a grant
 * re-enters the same continue path. Only then is the screen marked as seen, the exercise intent
 * carried in the extras started, and this activity finished.
 */
package io.selvotra.android.exercise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.exercise.LayoutIds;
import app.exercise.ViewIds;
import app.resources.Ids;
import app.strings.StringIds;
import app.util.UiUtils;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.model.PermissionUtils;

import view.base.BaseLayout;

public class ExerciseDoorslamActivity extends BaseLayout {

    /**
     * Read from the intent in onCreate and reused by handleContinue for the permission check and
     * the seen-key.
     */
    private String exerciseType;

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.exerciseDoorslam);

        SelvotraTextView continueButton = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.doorslamButton);
        SelvotraTextView title = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.doorslamTitle);
        SelvotraTextView subtitle = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.doorslamText);
        ImageView image = (ImageView) UiUtils.findActivityView(this, ViewIds.doorslamImage);


        exerciseType = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISE_TYPE");

        switch (exerciseType) {
            case "speaking":
                title.setXml(StringIds.speakingDoorslamTitle);
                subtitle.setXml(StringIds.speakingDoorslamText);
                continueButton.setXml(StringIds.speakingDoorslamButton);
                image.setImageResource(UiUtils.resolveAttributeResourceId(this, Ids.speakingDoorslamImage));
                break;

            // Unknown types are reported and the activity closes before any click listener is
            // attached, so handleContinue never runs for them.
            default:
                log.captureExceptionHandled(new IllegalStateException("Unhandled exercise doorslam"), true);
                finish();
                return;
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleContinue();
            }
        });
    }

    private void handleContinue() {
        log.addExtra("onContinue()");

        // Returning leaves this screen up; onPermissionGranted calls back into this method to
        // finish the flow.
        if ("speaking".equals(exerciseType) && !hasPermission(PermissionUtils.Permission.RECORD_AUDIO)) {
            log.addExtra("permission needed to continue");

            requestPermission(PermissionUtils.Permission.RECORD_AUDIO);
            return;
        }

        // The key is the type with a prefix, e.g. "speaking" is stored as "exercise_speaking".
        PreferenceStore.getInstance().setDoorslamSeen("exercise_" + exerciseType);

        // The next screen is the intent stored as a parcelable extra by the launcher; finishing
        // afterwards removes this screen from the back stack.
        this.startActivity((Intent) this.getIntent()
                .getParcelableExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISE_START_INTENT"));
        this.finish();
    }

    @Override
    public void onPermissionGranted() {
        handleContinue();
    }

    /**
     * A denial changes no state and leaves the user on this screen, where continue can ask again.
     */
    @Override
    public void onPermissionDenied() {
    }
}
