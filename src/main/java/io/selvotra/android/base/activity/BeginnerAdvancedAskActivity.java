package io.selvotra.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.base.Navigation;
import io.selvotra.android.base.R;
import io.selvotra.android.base.data.CourseManager;
import io.selvotra.android.base.data.UserFlags;
import io.selvotra.android.base.utils.AnalyticsUtils;
import io.selvotra.android.base.utils.CommonUtils;
import io.selvotra.android.base.utils.EventTracker;
import io.selvotra.android.base.utils.OnboardingUtils;
import io.selvotra.android.base.utils.ThemeUtils;
import io.selvotra.android.base.view.SelvotraTextView;

/**
 * One screen serves two pages: the beginner/advanced question, and a second page with a single
 * button when started with the EXTRA_SECOND_PAGE extra.
 */
public class BeginnerAdvancedAskActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beginner_advanced_ask);

        // Finishes before any view is wired up when no course is active; the layout is already set
        // by then.
        if (CourseManager.getInstance().getActiveCourse() == null) {
            logger.error("no course");
            finish();
            return;
        }

        // Only the presence of the extra is checked, not its value, so an extra set to false still
        // opens the second page.
        final boolean secondPage = getIntent().hasExtra("io.selvotra.android.activity.BeginnerAdvancedAskActivity.EXTRA_SECOND_PAGE");

        final SelvotraTextView primaryButton = (SelvotraTextView) CommonUtils.findView(this, R.id.primaryButton);
        final SelvotraTextView secondaryButton = (SelvotraTextView) CommonUtils.findView(this, R.id.secondaryButton);
        SelvotraTextView title = (SelvotraTextView) CommonUtils.findView(this, R.id.title);
        SelvotraTextView text = (SelvotraTextView) CommonUtils.findView(this, R.id.text);
        ImageView icon = (ImageView) CommonUtils.findView(this, R.id.icon);

        title.setXml(secondPage ? R.string.advanced_choice_doorslam_title : R.string.beg_adv_doorslam_title);
        text.setXml(secondPage ? R.string.advanced_choice_doorslam_text : R.string.beg_adv_doorslam_text);
        secondaryButton.setXml(secondPage ? R.string.advanced_choice_doorslam_btm : R.string.beg_adv_doorslam_test_btn);

        // The second page shows only the secondary button, which opens the dashboard.
        if (secondPage) {
            primaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setXml(R.string.beg_adv_doorslam_continue_btn);
        }

        icon.setImageResource(ThemeUtils.getResourceId(this, secondPage ? R.attr.illustration_advanced_choice : R.attr.illustration_ft_start));

        // Beginner path: opens the dashboard, finishes only this page and marks onboarding
        // finished.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.info("onBeginner()");

                startActivity(Navigation.createIntent(BeginnerAdvancedAskActivity.this, Navigation.DASHBOARD));
                finish();

                AnalyticsUtils.getInstance().trackEvent("BeginnerAdvancedAsk", "beginner", null);
                EventTracker.getInstance().trackEvent("click", "beginner-advanced", "beginner");

                OnboardingUtils.getInstance().onFinished();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondPage) {
                    logger.info("onStart()");

                    startActivity(Navigation.createIntent(BeginnerAdvancedAskActivity.this, Navigation.DASHBOARD));
                    // finishAffinity also closes the first page, which is still underneath, so
                    // back from the dashboard does not return to the question.
                    finishAffinity();

                    AnalyticsUtils.getInstance().trackEvent("BeginnerAdvancedAsk", "LetsGo", null);
                    EventTracker.getInstance().trackEvent("click", "beginner-advanced", "advanced");

                    OnboardingUtils.getInstance().onFinished();

                    return;
                }

                logger.info("onAdvanced()");

                // Advanced path: a second instance of this activity opens on top without finishing
                // this one, so back returns to the question.
                Intent i = new Intent(BeginnerAdvancedAskActivity.this, BeginnerAdvancedAskActivity.class);
                i.putExtra("io.selvotra.android.activity.BeginnerAdvancedAskActivity.EXTRA_SECOND_PAGE", true);
                startActivity(i);

                // The flag is set when the second page opens, before the user confirms there.
                UserFlags.getInstance().setFlag("ft_start");

                AnalyticsUtils.getInstance().trackEvent("BeginnerAdvancedAsk", "advanced", null);
            }
        });

        AnalyticsUtils.getInstance().trackScreen(secondPage ? "advancedPledge" : "beginneradvancedask");
    }
}
