/*
 * Shows a dialog-style popup when a named premium feature is blocked, in one of three variants:
 * trial offer, referral, or plain upgrade. The feature name comes from the launching intent. It
 * feeds both the copy substitution and the analytics key. The variant is computed once and
 * restored from the saved-instance bundle, so text, illustration, button actions and tracking
 * agree across recreation. The primary button starts the trial or opens the upgrade URI. The
 * secondary button records a trial decline and/or opens the invite flow, and both always close the
 * popup.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.R;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.utils.SettingsStore;
import io.selvotra.android.view.SelvotraTextView;

import java.util.HashMap;

public class FeatureBlockedDialogActivity extends BaseActivity {
    /**
     * True for the trial variant; the secondary button and back both record a trial decline only
     * when it is set.
     */
    private boolean trialAvailable;
    private boolean withReferral;
    /**
     * Set in onCreate and shared by click tracking and trackScreen.
     */
    private String analyticsKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_blocked_dialog);
        // A fully transparent window background (ARGB 0) lets the layout appear as a popup over
        // the previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final SelvotraTextView title = ViewUtils.findView(this, R.id.title);
        final SelvotraTextView text = ViewUtils.findView(this, R.id.text);
        final SelvotraTextView primaryButton = ViewUtils.findView(this, R.id.primaryButton);
        final SelvotraTextView secondaryButton = ViewUtils.findView(this, R.id.secondaryButton);
        final ImageView illustration = ViewUtils.findView(this, R.id.illustration);
        final ImageView closeButton = ViewUtils.findView(this, R.id.closeButton);

        if (savedInstanceState != null) {
            trialAvailable = savedInstanceState.getBoolean("io.selvotra.android.activity.FeatureBlockedDialogActivity.KEY_IS_TRIAL_AVAILABLE");
            withReferral = savedInstanceState.getBoolean("io.selvotra.android.activity.FeatureBlockedDialogActivity.KEY_IS_WITH_REFERRAL");
        } else {
            trialAvailable = ViewUtils.isTrialAvailable();
            // Referral only applies without a trial, so the two flags never both hold, and the
            // trial variant wins.
            withReferral = !trialAvailable && ViewUtils.isReferralAvailable();
        }
        logger.debug("isTrialAvailable: " + trialAvailable);
        logger.debug("isWithReferral: " + withReferral);

        final HashMap<String, String> attrs = new HashMap<>();
        // The feature name from the launching intent. It is used both in the analytics key and as
        // the "feature" substitution for the text and buttons.
        final String feature = getIntent().getStringExtra("io.selvotra.android.activity.FeatureBlockedDialogActivity.EXTRA_FEATURE");

        // Example: for feature F with a trial available the key is "blocked-feature-F-trial". With
        // neither trial nor referral it is just "blocked-feature-F". A missing extra concatenates
        // as "null".
        analyticsKey = "blocked-feature-" + feature
                + (trialAvailable ? "-trial" : (withReferral ? "-referral" : ""));

        attrs.put("feature", feature);
        title.setXml(trialAvailable
                ? R.string.blocked_feature_popup_with_trial_title
                : (withReferral
                ? R.string.blocked_feature_popup_with_referral_title
                : R.string.blocked_feature_popup_title));
        text.a(trialAvailable
                        ? R.string.blocked_feature_popup_with_trial_text
                        : (withReferral
                        ? R.string.blocked_feature_popup_with_referral_text
                        : R.string.blocked_feature_popup_text),
                attrs);
        primaryButton.a(trialAvailable
                        ? R.string.blocked_feature_popup_with_trial_button_try_unlimited
                        : (withReferral
                        ? R.string.blocked_feature_popup_with_referral_button_upgrade
                        : R.string.blocked_feature_popup_button_upgrade),
                attrs);
        secondaryButton.a(trialAvailable
                        ? R.string.blocked_feature_popup_with_trial_button_free
                        : (withReferral
                        ? R.string.blocked_feature_popup_with_referral_button_invite
                        : R.string.blocked_feature_popup_button_free),
                attrs);

        // The illustration is a fixed drawable per variant rather than a theme attribute.
        illustration.setImageResource(trialAvailable
                ? R.drawable.illustration_unlimited_feature_trial
                : (withReferral
                ? R.drawable.illustration_referral_loop
                : R.drawable.illustration_unlimited_feature_hub));


        if (trialAvailable) {
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FeatureBlockedDialogActivity.this, OnDemandTrialActivity.class);
                    startActivity(intent);
                    finish();

                    Analytics.trackEvent("Trial", "PopUpClickActivate", null);
                    EventTracker2.getInstance().trackEvent("click", "Trial", "PopUpClickActivate");
                }
            });
        } else {
            final Uri uri = ViewUtils.getUpgradeUri();
            // Without an upgrade URI, the primary button in the non-trial variants is left without
            // a listener.
            if (uri != null) {
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FeatureBlockedDialogActivity.this, SelvotraUriTargetActivity.class);
                        intent.setData(uri);
                        startActivity(intent);

                        finish();

                        // Tracking runs after finish() because finish only schedules the close.
                        Analytics.trackBlockedFeature(analyticsKey, "popup", "click");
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
                    // Same settings write as in onBackPressed, so both dismiss paths record the
                    // decline.
                    SettingsStore.getInstance().set("global.subscriptions.trial_declined_ts", ViewUtils.formatTimestamp(new org.a.a.b()));
                    Analytics.trackEvent("Trial", "PopUpClickStayFree", null);
                    EventTracker2.getInstance().trackEvent("click", "Trial", "PopUpClickStayFree");
                }
                // In the referral variant the secondary button becomes an invite action that opens
                // the invite screen before closing.
                if (withReferral) {
                    Intent intent = new Intent(FeatureBlockedDialogActivity.this, InviteFriendActivity.class);
                    startActivity(intent);

                    Analytics.trackEvent("InviteFriend", "FeatureBlockShare", null);
                    EventTracker2.getInstance().trackEvent("click", "InviteFriend", "FeatureBlockShare");
                }
                finish();
            }
        });

        if (withReferral) {
            // Only the referral variant recolors the secondary button, matching its role as an
            // invite action.
            secondaryButton.setTextColor(getResources().getColor(R.color.source_primary_paper));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                    Analytics.trackEvent("InviteFriend", "FeatureBlockClose", null);
                    EventTracker2.getInstance().trackEvent("click", "InviteFriend", "FeatureBlockClose");
                }
            });
        } else {
            // Non-referral variants hide the close button; the secondary button or back dismisses
            // the popup.
            closeButton.setVisibility(View.GONE);
        }

        // Impressions are reported only on first creation, not when restoring after recreation.
        if (savedInstanceState == null) {
            // The trial variant reports its impression through Trial events instead of the
            // blocked-feature call.
            if (!trialAvailable) {
                Analytics.trackBlockedFeature(analyticsKey, "popup", null);
            }
            if (trialAvailable) {
                Analytics.trackEvent("Trial", "PopUpShow", null);
                EventTracker2.getInstance().trackEvent("show", "Trial", "PopUpShow");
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
        // Back in the trial variant counts as declining the trial.
        if (trialAvailable) {
            SettingsStore.getInstance().set("global.subscriptions.trial_declined_ts", ViewUtils.formatTimestamp(new org.a.a.b()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The keys match those read in onCreate. If they differ, restoration silently yields false
        // for both flags.
        bundle.putBoolean("io.selvotra.android.activity.FeatureBlockedDialogActivity.KEY_IS_WITH_REFERRAL", withReferral);
        bundle.putBoolean("io.selvotra.android.activity.FeatureBlockedDialogActivity.KEY_IS_TRIAL_AVAILABLE", trialAvailable);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected boolean shouldShowActionBar() {
        // don't show
        return false;
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();

        // Reports under the variant-specific key, so each feature and variant pair is counted
        // separately.
        EventTracker2.getInstance().trackEvent("show", analyticsKey, null);
        Analytics.trackScreen(analyticsKey);
    }
}
