/*
 * Shows an introductory screen before an exercise starts. The title, description, button and theme
 * illustration are chosen from the type passed in the launching intent. Only "speaking" is
 * handled; any other type logs an error and closes the screen. For speaking, continuing first
 * needs the record-audio permission, and the permission callback calls continueExercise again once
 * it is granted. When continuing goes ahead, the doorslam is marked as shown, the caller's start
 * intent is launched and this screen finishes.
 */
package io.selvotra.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.R;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;

public class ExerciseDoorslamActivity extends BaseActivity {
    /**
     * Set once in onCreate from the EXTRA_TYPE extra. continueExercise uses it both to decide
     * whether audio permission is needed and to build the preference key, e.g. "speaking" gives
     * "exercise_speaking".
     */
    private String exerciseType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_doorslam);

        final SelvotraTextView primaryButton = ViewUtils.findView(this, R.id.primaryButton);
        SelvotraTextView title = ViewUtils.findView(this, R.id.title);
        SelvotraTextView desc = ViewUtils.findView(this, R.id.desc);
        ImageView icon = ViewUtils.findView(this, R.id.icon);

        exerciseType = getIntent().getStringExtra("io.selvotra.android.activity.ExerciseDoorslamActivity.EXTRA_TYPE");
        switch (exerciseType) {
            case "speaking":
                title.setXml(R.string.practice_area_doorslam_speaking_title);
                desc.setXml(R.string.practice_area_doorslam_speaking_desc);
                primaryButton.setXml(R.string.practice_area_doorslam_speaking_btn);
                // The illustration is a theme attribute resolved to a concrete resource id, so it
                // follows the active theme.
                icon.setImageResource(ThemeUtils.resolveResourceId(this, R.attr.illustration_speaking_exercise));
                break;
            default:
                // No copy exists for other types, so the screen closes; the return also skips
                // attaching the click listener.
                logger.error(new IllegalStateException("Unhandled exercise doorslam"), true);
                finish();
                return;
        }

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueExercise();
            }
        });
    }

    private void continueExercise() {
        logger.debug("onContinue()");
        // Only speaking checks microphone access. Request code 1 is the value matched in
        // onRequestPermissionsResult.
        if ("speaking".equals(exerciseType) && android.support.v4.content.ContextCompat.checkSelfPermission(ExerciseDoorslamActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            logger.debug("permission needed to continue");
            android.support.v4.app.ActivityCompat.requestPermissions(ExerciseDoorslamActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        } else {
            // Marked only on this branch, so a screen left while permission is missing stays
            // unmarked.
            PreferenceStore.getInstance().markDoorslamShown("exercise_" + exerciseType);

            // continue the exercise
            Intent intent = getIntent().getParcelableExtra("io.selvotra.android.activity.ExerciseDoorslamActivity.EXTRA_START_INTENT");
            startActivity(intent);

            // Finishing here means navigating back from the started exercise does not land on this
            // screen again.
            finish();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array, as for an interrupted request, counts as declined. On
                // grant, continueExercise checks the permission again and takes its else branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    continueExercise();
                    Analytics.trackEvent("ChallengesArea", "SpeakingPermissionGranted", null);
                } else {
                    Analytics.trackEvent("ChallengesArea", "SpeakingPermissionDeclined", null);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here; everything else goes to the base class.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        finish();
        return true;
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }
}
