/*
 * Stops the user after the daily exercise limit and offers either a trial or an upgrade, plus a
 * way to stay on the free plan. onCreate decides trialAvailable, builds the texts and buttons for
 * that variant and picks limitEvent. The listeners and trackScreenView later read these through
 * the package-visible fields. When a trial was offered, the decline timestamp is written if the
 * user backs out or chooses to stay free.
 */
package io.selvotra.android.exercise.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import io.selvotra.android.base.DrawableResIds;
import io.selvotra.android.base.StringIds;
import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.util.UiUtils;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;

import org.joda.time.DateTime;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.exercise.module.res.ids.ExerciseLayoutIds;
import io.selvotra.android.exercise.module.res.ids.ExerciseViewIds;

import java.util.HashMap;

public class ExercisesLimitDoorslamActivity extends BaseActivity {
    /**
     * Analytics event name chosen in onCreate from trialAvailable; it is null until then, so
     * trackScreenView relies on onCreate having run.
     */
    String limitEvent;
    boolean trialAvailable;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.trialAvailable) {
            // Stores the current time as Joda's DateTime.toString text, recording that the offered
            // trial was turned down.
            PreferenceStore.getInstance().putString("global.subscriptions.trial_declined_ts", new DateTime().toString());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(ExerciseLayoutIds.activity_exercise_limit_doorslam);
        // A restored state reuses the saved flag, so a recreated screen shows the same variant
        // even if trial eligibility has changed since.
        if (bundle != null) {
            this.trialAvailable = bundle.getBoolean("io.selvotra.android.activity.ExercisesLimitDoorslamActivity.KEY_IS_TRIAL_AVAILABLE");
        } else {
            this.trialAvailable = SubscriptionsUtilCompat.isPreTrial();
        }
        this.log.log("isTrialAvailable: " + this.trialAvailable);
        HashMap<String, String> variables = new HashMap<String, String>();
        // The limit comes from the caller as a string and is passed as the exercises variable to
        // each setXmlResource call below.
        variables.put("exercises", this.getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISE_LIMIT"));
        this.limitEvent = this.trialAvailable ? "blocked-feature-exercises-per-day-trial" : "blocked-feature-exercises-per-day";
        SelvotraTextView title = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.title);
        SelvotraTextView text = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.text);
        SelvotraTextView primaryButton = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.primaryButton);
        SelvotraTextView secondaryButton = (SelvotraTextView) UiUtils.findActivityView(this, ExerciseViewIds.secondaryButton);
        ImageView icon = (ImageView) UiUtils.findActivityView(this, ExerciseViewIds.icon);
        title.setXml(this.trialAvailable ? StringIds.exercises_limit_doorslam_with_trial_title : StringIds.exercises_limit_doorslam_title);
        text.setXmlResource(this.trialAvailable ? StringIds.exercises_limit_doorslam_with_trial_text : StringIds.exercises_limit_doorslam_text, variables);
        primaryButton.setXmlResource(this.trialAvailable ? StringIds.exercises_limit_doorslam_with_trial_button_try_unlimited : StringIds.exercises_limit_doorslam_button_upgrade, variables);
        secondaryButton.setXmlResource(this.trialAvailable ? StringIds.exercises_limit_doorslam_with_trial_button_free : StringIds.exercises_limit_doorslam_button_free, variables);
        icon.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_free_limit_reached));
        if (this.trialAvailable) {
            primaryButton.setOnClickListener(new ActivateTrialListener(this));
        } else {
            // Without an upgrade URI, the primary button gets no listener in the non-trial
            // variant.
            Uri uri = ViewHelper.getUpgradeUri();
            if (uri != null) {
                primaryButton.setOnClickListener(new UriClickListener(this, uri));
            }
        }
        secondaryButton.setOnClickListener(new StayFreeListener(this));
        // Tracked only on first creation, so a restore does not count the same showing twice; the
        // non-trial and trial variants each log under their own events.
        if (bundle == null) {
            if (!this.trialAvailable) {
                Analytics.trackFeature(this.limitEvent, "doorslam", null, false);
                Analytics.trackEvent(this, this.limitEvent, null);
            }
            if (this.trialAvailable) {
                Analytics.trackEvent("Trial", "DoorslamShow", null);
                Analytics.track("show", "Trial", "DoorslamShow");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Saved so that onCreate can restore the same variant instead of asking
        // SubscriptionsUtilCompat again.
        bundle.putBoolean("io.selvotra.android.activity.ExercisesLimitDoorslamActivity.KEY_IS_TRIAL_AVAILABLE", this.trialAvailable);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void trackScreenView() {
        // Reports the screen under limitEvent to both analytics services, in addition to the base
        // tracking.
        super.trackScreenView();
        Analytics.track("show", this.limitEvent, null);
        MixpanelAnalytics.trackScreen("App Screen Loaded", this.limitEvent, null);
    }
}
