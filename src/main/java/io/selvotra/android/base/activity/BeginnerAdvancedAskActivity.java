/*
 * Shows a two-page onboarding choice, with the page picked by whether the launching intent has the
 * second-page extra. On the first page the primary button opens the hub and ends onboarding, and
 * the secondary button opens this same screen again in its second-page form and sets the
 * "ft_start" user flag. On the second page only the secondary button shows, and it opens the hub,
 * closes every activity in the task's affinity and ends onboarding.
 */
package io.selvotra.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.base.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.base.data.UserFlags;
import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.logging2.ErrorReporter;
import app.util.UiUtils;
import io.selvotra.android.base.utils.OnboardingUtils;
import io.selvotra.android.base.utils.WordListStore;

import io.selvotra.android.base.view.SelvotraTextView;

public class BeginnerAdvancedAskActivity extends BaseActivity {
    /** The screen's log, which the click listeners in io.selvotra.android.beginneradvanced write to. */
    public final ErrorReporter logger = log;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beginner_advanced_ask);

        // The screen needs an active course; without one the error is logged and the activity
        // closes before any view is bound, so none of the listeners below are set.
        if (AccountManager.getInstance().getCourse() == null) {
            log.error("no course");
            finish();
            return;
        }

        // Only the presence of the extra is checked, so any value, even false, selects the second
        // page.
        final boolean secondPage = getIntent().hasExtra("io.selvotra.android.activity.BeginnerAdvancedAskActivity.EXTRA_SECOND_PAGE");

        final SelvotraTextView primaryButton = (SelvotraTextView) UiUtils.findActivityView(this, R.id.primaryButton);
        final SelvotraTextView secondaryButton = (SelvotraTextView) UiUtils.findActivityView(this, R.id.secondaryButton);
        SelvotraTextView title = (SelvotraTextView) UiUtils.findActivityView(this, R.id.title);
        SelvotraTextView text = (SelvotraTextView) UiUtils.findActivityView(this, R.id.text);
        ImageView icon = (ImageView) UiUtils.findActivityView(this, R.id.icon);

        title.setXml(secondPage ? R.string.advanced_choice_doorslam_title : R.string.beg_adv_doorslam_title);
        text.setXml(secondPage ? R.string.advanced_choice_doorslam_text : R.string.beg_adv_doorslam_text);
        secondaryButton.setXml(secondPage ? R.string.advanced_choice_doorslam_btm : R.string.beg_adv_doorslam_test_btn);

        // GONE removes the primary button from the layout, so its listener below, though attached
        // on both pages, can only be clicked on the first page.
        if (secondPage) {
            primaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setXml(R.string.beg_adv_doorslam_continue_btn);
        }

        icon.setImageResource(UiUtils.resolveAttributeResourceId(this, secondPage ? R.attr.illustration_advanced_choice : R.attr.illustration_ft_start));

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.info("onBeginner()");

                // Beginner path: only this activity is finished, then the choice is logged and
                // onboarding is marked finished.
                startActivity(ActivityHelper.createIntent(BeginnerAdvancedAskActivity.this, "io.selvotra.android.hub.activity.HubActivity"));
                finish();

                Analytics.trackEvent("BeginnerAdvancedAsk", "beginner", null);
                Analytics.trackEvent("click", "beginner-advanced", "beginner");

                OnboardingUtils.getInstance().onFinished();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the second page this button is the final confirmation, and finishAffinity
                // also closes the first page still lying under it on the back stack.
                if (secondPage) {
                    log.info("onStart()");

                    startActivity(ActivityHelper.createIntent(BeginnerAdvancedAskActivity.this, "io.selvotra.android.hub.activity.HubActivity"));
                    finishAffinity();

                    Analytics.trackEvent("BeginnerAdvancedAsk", "LetsGo", null);
                    Analytics.trackEvent("click", "beginner-advanced", "advanced");

                    OnboardingUtils.getInstance().onFinished();

                    return;
                }

                log.info("onAdvanced()");

                // Advanced path on the first page: this activity is not finished, so the second
                // page is pushed on top and back returns to the first.
                Intent i = new Intent(BeginnerAdvancedAskActivity.this, BeginnerAdvancedAskActivity.class);
                i.putExtra("io.selvotra.android.activity.BeginnerAdvancedAskActivity.EXTRA_SECOND_PAGE", true);
                startActivity(i);

                UserFlags.getInstance().setFlag("ft_start");

                Analytics.trackEvent("BeginnerAdvancedAsk", "advanced", null);
            }
        });

        MixpanelAnalytics.trackScreen("App Screen Loaded", secondPage ? "advancedPledge" : "beginneradvancedask", null);
    }

    /**
     * Resets the word list store before starting the learn screen, then closes every activity of
     * this task affinity so back does not return to onboarding.
     */
    public final void openLearnAndFinish() {
        WordListStore.getInstance().reset();
        startActivity(ActivityHelper.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"));
        finishAffinity();
    }
}
