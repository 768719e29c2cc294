/*
 * Shows a dialog-styled screen when the user reaches a blocked feature, offering either a free
 * trial or an upgrade. onCreate sets two flags: whether a trial is available and whether a hard
 * paywall applies. On recreation it takes them from the saved state, and otherwise from the
 * subscription helpers. The flags choose the texts, the illustration, which buttons show and which
 * listener each button gets, and onSaveInstanceState writes them back so a recreated dialog keeps
 * the same variant. The static listeners hold the activity and act on it: they start the next
 * screen, finish, record that a trial was declined and send analytics.
 */
package io.selvotra.android.pay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import shared.app.modules.pay.Drawables;
import shared.app.modules.pay.Layouts;
import shared.app.modules.pay.Strings;
import shared.app.modules.pay.ViewIds;

import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.util.UiUtils;
import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;

import org.joda.time.DateTime;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.HashMap;

public class FeatureBlockedDialogActivity extends BasePaymentActivity {

    /**
     * Handles the secondary button. Only when a trial was offered does it store the current time
     * as the trial-declined timestamp and log the event; in both cases the dialog then closes.
     */
    static class StayFreeClickListener implements View.OnClickListener {
        private final FeatureBlockedDialogActivity activity;

        StayFreeClickListener(FeatureBlockedDialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.trialAvailable) {
                PreferenceStore.getInstance().putString("global.subscriptions.trial_declined_ts",
                        new DateTime().toString());
                Analytics.trackEvent("Trial", "PopUpClickStayFree", null);
                Analytics.track("click", "Trial", "PopUpClickStayFree");
            }
            activity.finish();
        }
    }

    /**
     * Handles the primary button when a trial is offered: opens the on-demand trial screen by
     * class name, closes this dialog and logs the activation click.
     */
    static class TrialClickListener implements View.OnClickListener {
        private final FeatureBlockedDialogActivity activity;

        TrialClickListener(FeatureBlockedDialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            final Intent sendIntent = ActivityHelper.createIntent(activity, "io.selvotra.android.pay.activity.OnDemandTrialActivity");
            activity.startActivity(sendIntent);
            activity.finish();

            Analytics.trackEvent("Trial", "PopUpClickActivate", null);
            Analytics.track("click", "Trial", "PopUpClickActivate");
        }
    }

    /**
     * Used only on a hard paywall, where this close button takes the place of the hidden secondary
     * button.
     */
    static class CloseClickListener implements View.OnClickListener {
        private final FeatureBlockedDialogActivity activity;

        CloseClickListener(FeatureBlockedDialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Handles the primary button when no trial is offered: hands the upgrade Uri to the Uri target
     * activity, closes the dialog and logs a click under the current screen name.
     */
    static class UriClickListener implements View.OnClickListener {
        private final FeatureBlockedDialogActivity activity;
        private final Uri uri;

        public UriClickListener(FeatureBlockedDialogActivity activity, Uri u) {
            this.activity = activity;
            this.uri = u;
        }

        @Override
        public void onClick(View v) {
            Intent sendIntent = new Intent(activity, SelvotraUriTargetActivity.class);
            sendIntent.setData(uri);

            activity.startActivity(sendIntent);
            activity.finish();

            Analytics.trackEvent(activity.screenName, "popup", "click");
        }
    }

    /**
     * Bundle keys for the two flags saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_IS_TRIAL_AVAILABLE = "io.selvotra.android.activity"
            + ".FeatureBlockedDialogActivity.KEY_IS_TRIAL_AVAILABLE";
    private static final String KEY_IS_HARD_PAYWALL = "io.selvotra.android.activity"
            + ".FeatureBlockedDialogActivity.KEY_IS_HARD_PAYWALL";

    /**
     * Set in onCreate; StayFreeClickListener reads trialAvailable and UriClickListener reads
     * screenName.
     */
    boolean trialAvailable;
    String screenName;

    private boolean hardPaywall;

    @Override
    public void onBackPressed() {
        // The base handling runs first. Afterwards, if a trial was offered, backing out counts as
        // declining it and stores the same timestamp the stay-free button does.
        super.onBackPressed();

        if (trialAvailable) {
            PreferenceStore.getInstance().putString("global.subscriptions.trial_declined_ts", 
                    new DateTime().toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_feature_blocked_dialog);

        // Makes the window background transparent so the window adds no background of its own
        // behind the dialog layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SelvotraTextView title = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.title);
        SelvotraTextView text = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.text);
        SelvotraTextView primaryButton = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.primaryButton);
        SelvotraTextView secondary = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.secondaryButton);
        ImageView illustration = (ImageView) UiUtils.findActivityView(this, ViewIds.illustration);
        View secondaryContainer = (View) UiUtils.findActivityView(this, ViewIds.secondaryButtonContainer);
        View secondaryLine = (View) UiUtils.findActivityView(this, ViewIds.secondaryButtonLine);
        View closeButton = (View) UiUtils.findActivityView(this, ViewIds.closeButton);

        // On recreation the saved flags are used rather than asking the helpers again, so a change
        // in subscription state while the dialog is open does not switch its variant.
        if (savedInstanceState != null) {
            trialAvailable = savedInstanceState.getBoolean(KEY_IS_TRIAL_AVAILABLE);
            hardPaywall = savedInstanceState.getBoolean(KEY_IS_HARD_PAYWALL);
        } else {
            trialAvailable = SubscriptionsUtilCompat.isPreTrial();
            hardPaywall = ViewHelper.isHardPaywall();
        }

        log.info("isTrialAvailable: " + trialAvailable);

        // A hard paywall hides the secondary option and its divider and shows a close button
        // instead. This applies even when a trial is available, in which case the trial texts
        // below still fill the hidden secondary label.
        if (hardPaywall) {
            secondaryContainer.setVisibility(View.GONE);
            secondaryLine.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new CloseClickListener(this));
        }

        HashMap<String, String> data = new HashMap<>();

        final String feature = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_BLOCKED_FEATURE");

        // For example, feature voice with a trial gives blocked-feature-voice-trial, and without
        // one blocked-feature-voice; the name is used for analytics.
        screenName = "blocked-feature-" + feature + (trialAvailable ? "-trial" : "");

        // Each text resource receives the feature as a substitution value under the key feature.
        data.put("feature", feature);

        if (trialAvailable) {
            title.setXml(Strings.blocked_feature_popup_with_trial_title);
            text.setXmlResource(Strings.blocked_feature_popup_with_trial_text, data);
            primaryButton.setXmlResource(Strings.blocked_feature_popup_with_trial_button_try_unlimited, data);
            secondary.setXmlResource(Strings.blocked_feature_popup_with_trial_button_free, data);
            illustration.setImageResource(Drawables.illustration_unlimited_feature_trial);
        } else {
            // Without a trial, the hard paywall swaps in its own title, text and button label, and
            // the secondary label is set only when it will be visible.
            title.setXml(hardPaywall ? Strings.hard_paywall_popup_title : Strings.blocked_feature_popup_title);
            text.setXmlResource(hardPaywall ? Strings.hard_paywall_popup_text : Strings.blocked_feature_popup_text, data);
            primaryButton.setXmlResource(hardPaywall ? Strings.hard_paywall_popup_button : Strings.blocked_feature_popup_button_upgrade, data);
            illustration.setImageResource(Drawables.illustration_unlimited_feature_hub);
            if (!hardPaywall) {
                secondary.setXmlResource(Strings.blocked_feature_popup_button_free, data);
            }
        }

        if (trialAvailable) {
            primaryButton.setOnClickListener(new TrialClickListener(this));
        } else {
            // If no upgrade Uri is available, the primary button gets no listener and tapping it
            // does nothing.
            Uri uri = ViewHelper.getUpgradeUri();
            if (uri != null) {
                primaryButton.setOnClickListener(new UriClickListener(this, uri));
            }
        }

        // Set for every variant; on a hard paywall its container is gone, so it cannot be tapped.
        secondary.setOnClickListener(new StayFreeClickListener(this));


        // Show events are sent only on first creation, so a rotation does not count the dialog
        // twice; the trial and non-trial variants log under different event names.
        if (savedInstanceState == null) {
            /*Track statistics*/
            if (!trialAvailable) {
                Analytics.trackEvent(screenName, "popup", null);
                MixpanelAnalytics.trackScreen("App Screen Loaded", screenName, null);
            }

            if (trialAvailable) {
                Analytics.trackEvent("Trial", "PopUpShow", null);
                Analytics.track("show", "Trial", "PopUpShow");
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_TRIAL_AVAILABLE, trialAvailable);
        outState.putBoolean(KEY_IS_HARD_PAYWALL, hardPaywall);
        super.onSaveInstanceState(outState);
    }


    protected boolean hasToolbar() {
        return false;
    }


    @Override
    public void trackScreenView() {
        super.trackScreenView();
        // Adds this dialog's screen name, as built in onCreate, to the base screen tracking.
        Analytics.track("show", screenName, null);
        MixpanelAnalytics.trackScreen("App Screen Loaded", screenName, null);
    }


}
