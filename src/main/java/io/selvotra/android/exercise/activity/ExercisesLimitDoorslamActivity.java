package io.selvotra.android.exercise.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import io.selvotra.android.base.DrawableResIds;
import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.EventTracker;
import io.selvotra.android.base.utils.KeyValueStore;
import io.selvotra.android.base.utils.MarketingTracker;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.exercise.module.res.ids.ExerciseLayoutIds;
import io.selvotra.android.exercise.module.res.ids.ExerciseViewIds;

import java.util.HashMap;

/**
 * Shown when the daily exercise limit is reached. Texts and the primary action depend on whether a
 * trial can still be offered.
 */
public class ExercisesLimitDoorslamActivity extends ExerciseBaseActivity {
    String limitEvent;
    boolean trialAvailable;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back while a trial is offered records a decline time, under the same key as the
        // stay-free button.
        if (this.trialAvailable) {
            KeyValueStore.getInstance().put("global.subscriptions.trial_declined_ts", ViewHelper.formatTimestamp(new j.a.a.b_2()));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(ExerciseLayoutIds.activity_exercise_limit_doorslam);
        // After recreation, trial availability comes from saved state, so the screen keeps the
        // variant it first showed.
        if (bundle != null) {
            this.trialAvailable = bundle.getBoolean("io.selvotra.android.activity.ExercisesLimitDoorslamActivity.KEY_IS_TRIAL_AVAILABLE");
        } else {
            this.trialAvailable = ViewHelper.isTrialAvailable();
        }
        this.logger.log((Object) ("isTrialAvailable: " + this.trialAvailable));
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The limit from the launching intent fills placeholders in the texts and buttons.
        hashMap.put("exercises", this.getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISE_LIMIT"));
        // Names the variant for all tracking of this screen, including onScreenShown and
        // UriClickListener.
        this.limitEvent = this.trialAvailable ? "blocked-feature-exercises-per-day-trial" : "blocked-feature-exercises-per-day";
        SelvotraTextView selvotraTextView2 = (SelvotraTextView) ViewHelper.findView(this, ExerciseViewIds.title);
        SelvotraTextView selvotraTextView3 = (SelvotraTextView) ViewHelper.findView(this, ExerciseViewIds.text);
        SelvotraTextView selvotraTextView4 = (SelvotraTextView) ViewHelper.findView(this, ExerciseViewIds.primaryButton);
        SelvotraTextView selvotraTextView5 = (SelvotraTextView) ViewHelper.findView(this, ExerciseViewIds.secondaryButton);
        ImageView imageView = (ImageView) ViewHelper.findView(this, ExerciseViewIds.icon);
        selvotraTextView2.setXml(this.trialAvailable ? StringIds.exercises_limit_doorslam_with_trial_title : StringIds.exercises_limit_doorslam_title);
        selvotraTextView3.setXmlWithArgs(this.trialAvailable ? StringIds.exercises_limit_doorslam_with_trial_text : StringIds.exercises_limit_doorslam_text, hashMap);
        selvotraTextView4.setXmlWithArgs(this.trialAvailable ? StringIds.exercises_limit_doorslam_with_trial_button_try_unlimited : StringIds.exercises_limit_doorslam_button_upgrade, hashMap);
        selvotraTextView5.setXmlWithArgs(this.trialAvailable ? StringIds.exercises_limit_doorslam_with_trial_button_free : StringIds.exercises_limit_doorslam_button_free, hashMap);
        imageView.setImageResource(ResourceUtils.getAttrResource(this, DrawableResIds.illustration_free_limit_reached));
        if (this.trialAvailable) {
            selvotraTextView4.setOnClickListener(new ActivateTrialListener(this));
        } else {
            Uri uri = ViewHelper.getUpgradeUri();
            // Without an upgrade URI the primary button gets no click action.
            if (uri != null) {
                selvotraTextView4.setOnClickListener(new UriClickListener(this, uri));
            }
        }
        selvotraTextView5.setOnClickListener(new StayFreeListener(this));
        // Show events fire only on first creation, not after recreation.
        if (bundle == null) {
            if (!this.trialAvailable) {
                AnalyticsTracker.getInstance().trackFeature(this.limitEvent, "doorslam", null);
                MarketingTracker.getInstance().trackEvent(this.limitEvent, null);
            }
            if (this.trialAvailable) {
                AnalyticsTracker.getInstance().trackEvent("Trial", "DoorslamShow", null);
                EventTracker.getInstance().track("show", "Trial", "DoorslamShow");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Read back in onCreate to keep the same variant.
        bundle.putBoolean("io.selvotra.android.activity.ExercisesLimitDoorslamActivity.KEY_IS_TRIAL_AVAILABLE", this.trialAvailable);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onScreenShown() {
        super.onScreenShown();
        // Fires on every screen show, unlike the once-per-creation events in onCreate.
        EventTracker.getInstance().track("show", this.limitEvent, null);
        AnalyticsTracker.getInstance().trackScreen(this.limitEvent);
    }
}
