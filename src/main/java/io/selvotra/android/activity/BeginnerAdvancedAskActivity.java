/*
 * Asks a user who is starting a course whether to begin as a beginner or go the advanced route,
 * using two pages of the same activity. The first page's continue button goes to LearnActivity.
 * Its other button reopens this activity with a second-page extra and records an "ft_start" event.
 * The second page shows one button, which goes to LearnActivity and finishes the task's stacked
 * pages. Both routes into learning log analytics and mark the course as started.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.R;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.utils.CourseStateManager;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.view.SelvotraTextView;

public class BeginnerAdvancedAskActivity extends io.selvotra.android.activity.BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beginner_advanced_ask);

        // Without a current course the screen closes at once, before any view is bound or any
        // screen is logged.
        if (DataManager.getInstance().getCourse() == null) {
            logger.error("no course");
            finish();

            return;
        }

        // Only the presence of the extra counts, not its value, so an extra of false still shows
        // the second page.
        final boolean secondPage = getIntent().hasExtra("io.selvotra.android.activity.BeginnerAdvancedAskActivity.EXTRA_SECOND_PAGE");

        SelvotraTextView primaryButton = ViewUtils.findView(this, R.id.primaryButton);
        SelvotraTextView secondaryButton = ViewUtils.findView(this, R.id.secondaryButton);

        SelvotraTextView title = ViewUtils.findView(this, R.id.title);
        SelvotraTextView text = ViewUtils.findView(this, R.id.text);

        ImageView icon = ViewUtils.findView(this, R.id.icon);

        // texts and icon depend on which of the two pages is shown
        title.setXml(secondPage ? R.string.advanced_choice_doorslam_title : R.string.beg_adv_doorslam_title);
        text.setXml(secondPage ? R.string.advanced_choice_doorslam_text : R.string.beg_adv_doorslam_text);

        secondaryButton.setXml(secondPage ? R.string.advanced_choice_doorslam_btm : R.string.beg_adv_doorslam_test_btn);

        if (secondPage) {
            // The second page has no continue option; only the secondary button remains.
            primaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setXml(R.string.beg_adv_doorslam_continue_btn);
        }

        icon.setImageResource(ThemeUtils.resolveAttribute(this, secondPage ? R.attr.illustration_advanced_choice : R.attr.illustration_ft_start));

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.info("onBeginner()");

                Intent intent = new Intent(BeginnerAdvancedAskActivity.this, LearnActivity.class);

                startActivity(intent);

                finish();

                Analytics.logScreen("BeginnerAdvancedAsk", "beginner", null);
                EventTracker2.getInstance().track("click", "beginner-advanced", "beginner");

                // Marked only on the paths that enter LearnActivity, never on the step to the
                // second page.
                CourseStateManager.getInstance().markStarted();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondPage) {
                    logger.info("onStart()");

                    Intent intent = new Intent(BeginnerAdvancedAskActivity.this, LearnActivity.class);
                    startActivity(intent);

                    // finishAffinity also closes the first page, which stays on the back stack
                    // beneath, so Back from LearnActivity returns to neither page.
                    finishAffinity();

                    Analytics.logScreen("BeginnerAdvancedAsk", "LetsGo", null);
                    EventTracker2.getInstance().track("click", "beginner-advanced", "advanced");

                    CourseStateManager.getInstance().markStarted();
                } else {

                    logger.info("onAdvanced()");

                    Intent intent = new Intent(BeginnerAdvancedAskActivity.this, BeginnerAdvancedAskActivity.class);
                    intent.putExtra("io.selvotra.android.activity.BeginnerAdvancedAskActivity.EXTRA_SECOND_PAGE", true);
                    startActivity(intent);

                    // The first page is left open here, so Back from the second page returns to
                    // it.
                    PreferenceStore.getInstance().markEvent("ft_start");

                    Analytics.logScreen("BeginnerAdvancedAsk", "advanced", null);
                }
            }
        });

        // Each page logs its own screen name, in addition to the per-button events.
        Analytics.logScreen(secondPage ? "advancedPledge" : "beginneradvancedask");
    }
}
