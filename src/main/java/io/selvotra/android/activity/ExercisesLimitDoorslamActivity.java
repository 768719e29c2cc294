/*
 * Shows a blocking screen when the daily exercise limit is reached, in one of three variants:
 * trial offer, referral, or plain upgrade. The variant is decided once and kept across recreation
 * through the saved-instance bundle, so the copy, button actions and analytics key stay
 * consistent. The primary button starts the trial or opens the upgrade URI. The secondary button
 * records a trial decline, opens the invite flow, or just closes, depending on the variant.
 * Impression analytics fire only on first creation, and the screen event uses the variant-specific
 * key.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.R;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.utils.SettingsStore;
import io.selvotra.android.view.SelvotraTextView;

import java.util.HashMap;

public class ExercisesLimitDoorslamActivity extends BaseActivity {
    /**
     * True when the trial variant is shown; it also decides whether dismissing via the secondary
     * button or back records a trial decline.
     */
    private boolean trialAvailable;
    private boolean withReferral;
    /**
     * Built in onCreate and reused by click tracking and trackScreen, so all events for one screen
     * share the same key.
     */
    private String analyticsKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_limit_doorslam);
        // Restoring the saved flags keeps the variant stable even if availability changes while
        // the screen is open.
        if (savedInstanceState != null) {
            trialAvailable = savedInstanceState.getBoolean("io.selvotra.android.activity.ExercisesLimitDoorslamActivity.KEY_IS_TRIAL_AVAILABLE");
            withReferral = savedInstanceState.getBoolean("io.selvotra.android.activity.ExercisesLimitDoorslamActivity.KEY_IS_WITH_REFERRAL");
        } else {
            trialAvailable = ViewUtils.isTrialAvailable();
            // Referral is only considered when no trial is available, so at most one of the two
            // flags is true. The trial variant takes precedence.
            withReferral = !trialAvailable && ViewUtils.isReferralAvailable();
        }
        logger.debug("isTrialAvailable: " + trialAvailable);
        logger.debug("isWithReferral: " + withReferral);

        final HashMap<String, String> attrs = new HashMap<>();
        // The limit from the launching intent goes into the substitution map under "exercises".
        // The same map is passed to the text and both buttons.
        attrs.put("exercises", getIntent().getStringExtra("io.selvotra.android.activity.ExercisesLimitDoorslamActivity.EXTRA_LIMIT"));

        // Example: with no trial but referral available, the key is
        // "blocked-feature-exercises-per-day-referral"; with neither, it has no suffix.
        analyticsKey = "blocked-feature-exercises-per-day"
                + (trialAvailable ? "-trial" : (withReferral ? "-referral" : ""));

        final SelvotraTextView title = ViewUtils.findView(this, R.id.title);
        final SelvotraTextView text = ViewUtils.findView(this, R.id.text);
        final SelvotraTextView primaryButton = ViewUtils.findView(this, R.id.primaryButton);
        final SelvotraTextView secondaryButton = ViewUtils.findView(this, R.id.secondaryButton);
        final ImageView illustration = ViewUtils.findView(this, R.id.icon);
        final ImageView closeButton = ViewUtils.findView(this, R.id.closeButton);

        // Every ternary in this block follows the same order: trial, then referral, then the
        // default upgrade copy.
        title.setXml(trialAvailable
                ? R.string.exercises_limit_doorslam_with_trial_title
                : (withReferral
                ? R.string.exercises_limit_doorslam_with_referral_title
                : R.string.exercises_limit_doorslam_title));
        text.a(trialAvailable
                        ? R.string.exercises_limit_doorslam_with_trial_text
                        : (withReferral
                        ? R.string.exercises_limit_doorslam_with_referral_text
                        : R.string.exercises_limit_doorslam_text),
                attrs);
        primaryButton.a(trialAvailable
                        ? R.string.exercises_limit_doorslam_with_trial_button_try_unlimited
                        : (withReferral
                        ? R.string.exercises_limit_doorslam_with_referral_button_upgrade
                        : R.string.exercises_limit_doorslam_button_upgrade),
                attrs);
        secondaryButton.a(trialAvailable
                        ? R.string.exercises_limit_doorslam_with_trial_button_free
                        : (withReferral
                        ? R.string.exercises_limit_doorslam_with_referral_button_free
                        : R.string.exercises_limit_doorslam_button_free),
                attrs);

        illustration.setImageResource(ThemeUtils.resolveResourceId(this, R.attr.illustration_free_limit_reached));

        if (trialAvailable) {
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExercisesLimitDoorslamActivity.this, OnDemandTrialActivity.class);
                    startActivity(intent);
                    finish();

                    Analytics.trackEvent("Trial", "DoorslamClickActivate", null);
                    EventTracker2.getInstance().trackEvent("click", "Trial", "DoorslamClickActivate");
                }
            });
        } else {
            // When no upgrade URI exists, the primary button in the non-trial variants gets no
            // listener at all.
            final Uri uri = ViewUtils.getUpgradeUri();
            if (uri != null) {
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExercisesLimitDoorslamActivity.this, SelvotraUriTargetActivity.class);
                        intent.setData(uri);
                        startActivity(intent);

                        // finish() only schedules the close, so the tracking calls below still
                        // run.
                        finish();

                        Analytics.trackBlockedFeature(analyticsKey, "doorslam", "click");
                        if (withReferral) {
                            Analytics.trackEvent("InviteFriend", "FeatureBlockBuy", null);
                            EventTracker2.getInstance().trackEvent("click", "InviteFriend", "FeatureBlockBuy");
                        }
                    }
                });
            }
        }

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trialAvailable) {
                    // Records the trial decline under a settings key. The same write happens in
                    // onBackPressed, so both ways of dismissing count.
                    SettingsStore.getInstance().set("global.subscriptions.trial_declined_ts", ViewUtils.formatTimestamp(new org.a.a.b()));
                    Analytics.trackEvent("Trial", "DoorslamClickStayFree", null);
                    EventTracker2.getInstance().trackEvent("click", "Trial", "DoorslamClickStayFree");
                }
                // Independent of the trial check above, but both cannot be true because the flags
                // are mutually exclusive.
                if (withReferral) {
                    Intent intent = new Intent(ExercisesLimitDoorslamActivity.this, InviteFriendActivity.class);
                    startActivity(intent);

                    Analytics.trackEvent("InviteFriend", "FeatureBlockShare", null);
                    EventTracker2.getInstance().trackEvent("click", "InviteFriend", "FeatureBlockShare");
                }
                // Every variant closes the screen after the secondary action.
                finish();
            }
        });

        if (withReferral) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                    Analytics.trackEvent("InviteFriend", "FeatureBlockClose", null);
                    EventTracker2.getInstance().trackEvent("click", "InviteFriend", "FeatureBlockClose");
                }
            });
        } else {
            // Outside the referral variant there is no close button. The user leaves through the
            // secondary button or back.
            closeButton.setVisibility(View.GONE);
        }

        // Skipped on recreation so that rotating the screen does not report the impression twice.
        if (savedInstanceState == null) {
            // The trial variant reports its impression through the Trial events instead of the
            // blocked-feature call.
            if (!trialAvailable) {
                Analytics.trackBlockedFeature(analyticsKey, "doorslam", null);
            }
            if (trialAvailable) {
                Analytics.trackEvent("Trial", "DoorslamShow", null);
                EventTracker2.getInstance().trackEvent("show", "Trial", "DoorslamShow");
            }
            if (withReferral) {
                Analytics.trackEvent("InviteFriend", "FeatureBlockView", null);
                EventTracker2.getInstance().trackEvent("open", "InviteFriend", "FeatureBlockView");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back in the trial variant counts as a decline, just like the "stay free"
        // button.
        if (trialAvailable) {
            SettingsStore.getInstance().set("global.subscriptions.trial_declined_ts", ViewUtils.formatTimestamp(new org.a.a.b()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // These keys must match the ones read in onCreate, or restoration would fall back to false
        // for both flags.
        bundle.putBoolean("io.selvotra.android.activity.ExercisesLimitDoorslamActivity.KEY_IS_WITH_REFERRAL", withReferral);
        bundle.putBoolean("io.selvotra.android.activity.ExercisesLimitDoorslamActivity.KEY_IS_TRIAL_AVAILABLE", trialAvailable);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();

        // Uses the variant-specific key, so each of the three variants is counted as a separate
        // screen.
        EventTracker2.getInstance().trackEvent("show", analyticsKey, null);
        Analytics.trackScreen(analyticsKey);
    }
}
