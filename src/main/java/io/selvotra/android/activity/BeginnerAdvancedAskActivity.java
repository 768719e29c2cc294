package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.utils.CourseStateManager;
import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import io.selvotra.android.learn.activity.LearnActivity;
import app.util.UiUtils;
import io.selvotra.android.base.view.SelvotraTextView;

/**
 * A two-page choice screen. The second page is this same activity started again with
 * EXTRA_SECOND_PAGE.
 */
public class BeginnerAdvancedAskActivity extends io.selvotra.android.base.activity.BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beginner_advanced_ask);

        // Without a course the screen closes before any view is set up.
        if (AccountManager.getInstance().getCourse() == null) {
            log.error("no course");
            finish();

            return;
        }

        // Only the presence of the extra matters, not its value.
        final boolean secondPage = getIntent().hasExtra("io.selvotra.android.activity.BeginnerAdvancedAskActivity.EXTRA_SECOND_PAGE");

        SelvotraTextView primaryButton = UiUtils.findActivityView(this, R.id.primaryButton);
        SelvotraTextView secondaryButton = UiUtils.findActivityView(this, R.id.secondaryButton);

        SelvotraTextView title = UiUtils.findActivityView(this, R.id.title);
        SelvotraTextView text = UiUtils.findActivityView(this, R.id.text);

        ImageView icon = UiUtils.findActivityView(this, R.id.icon);

        // texts and icon depend on which of the two pages is shown
        title.setXml(secondPage ? R.string.advanced_choice_doorslam_title : R.string.beg_adv_doorslam_title);
        text.setXml(secondPage ? R.string.advanced_choice_doorslam_text : R.string.beg_adv_doorslam_text);

        secondaryButton.setXml(secondPage ? R.string.advanced_choice_doorslam_btm : R.string.beg_adv_doorslam_test_btn);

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

                Intent intent = new Intent(BeginnerAdvancedAskActivity.this, LearnActivity.class);

                startActivity(intent);

                finish();

                Analytics.logEvent("BeginnerAdvancedAsk", "beginner", null);
                Analytics.track("click", "beginner-advanced", "beginner");

                // The beginner path marks the course started from the first page. The advanced
                // path does so only on the second page.
                CourseStateManager.getInstance().markStarted();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondPage) {
                    log.info("onStart()");

                    Intent intent = new Intent(BeginnerAdvancedAskActivity.this, LearnActivity.class);
                    startActivity(intent);

                    // finishAffinity also closes the first page still below in the task, so back
                    // does not return to either ask screen.
                    finishAffinity();

                    Analytics.logEvent("BeginnerAdvancedAsk", "LetsGo", null);
                    Analytics.track("click", "beginner-advanced", "advanced");

                    CourseStateManager.getInstance().markStarted();
                } else {

                    log.info("onAdvanced()");

                    // The first page stays open under the second, so back from the second page
                    // returns here.
                    Intent intent = new Intent(BeginnerAdvancedAskActivity.this, BeginnerAdvancedAskActivity.class);
                    intent.putExtra("io.selvotra.android.activity.BeginnerAdvancedAskActivity.EXTRA_SECOND_PAGE", true);
                    startActivity(intent);

                    PreferenceStore.getInstance().setEventReported("ft_start");

                    Analytics.logEvent("BeginnerAdvancedAsk", "advanced", null);
                }
            }
        });

        // The screen name differs per page, matching the texts chosen above.
        MixpanelAnalytics.trackScreen("App Screen Loaded", secondPage ? "advancedPledge" : "beginneradvancedask", null);
    }
}
