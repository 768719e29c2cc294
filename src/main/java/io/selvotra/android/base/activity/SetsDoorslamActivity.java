/*
 * Shows a full-screen interstitial about study sets in one of three variants chosen by the
 * EXTRA_DOORSLAM int: an introduction, weekly goal progress, or an overdo warning. onCreate fills
 * the title, description, icon and buttons for the variant. The two click listeners route taps
 * back into onPrimaryClicked and onSecondaryClicked, which read the same doorslamType to pick a
 * side effect and then finish. An unknown or missing type sets no content, and both buttons just
 * close the screen.
 */
package io.selvotra.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.selvotra.android.base.DrawableResIds;
import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.base.LayoutIds;
import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.ViewIds;
import io.selvotra.android.business.data.PreferenceStore;
import app.util.UiUtils;
import io.selvotra.android.base.utils.SetStats;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;

import org.joda.time.LocalDate;

import java.util.HashMap;

public class SetsDoorslamActivity extends BaseActivity {

    public static final String EXTRA_DOORSLAM = "io.selvotra.android.base.activity.SetsDoorslamActivity.EXTRA_DOORSLAM";
    /**
     * Values accepted in EXTRA_DOORSLAM; 0, the default when the extra is absent, matches none of
     * them.
     */
    public static final int DOORSLAM_SHOWN_ONCE = 1;
    public static final int DOORSLAM_WEEK_GOALS = 2;
    public static final int DOORSLAM_OVERDO_WARNING = 3;
    /**
     * Read once in onCreate and consulted again by the click handlers, so taps act on the variant
     * that was displayed.
     */
    private int doorslamType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_sets_doorslam);

        SelvotraTextView primaryBtn = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.primaryButton);
        SelvotraTextView secondaryBtn = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.secondaryButton);
        SelvotraTextView titleView = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.title);
        SelvotraTextView descView = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.desc);
        ImageView iconView = (ImageView) UiUtils.findActivityView(this, ViewIds.icon);

        doorslamType = getIntent().getIntExtra(EXTRA_DOORSLAM, 0);

        if (doorslamType == DOORSLAM_SHOWN_ONCE) {

            titleView.setXml(StringIds.sets_introduction_doorslam_title);
            descView.setXml(StringIds.sets_introduction_doorslam_text);
            primaryBtn.setXml(StringIds.sets_introduction_doorslam_btn_ok);
            secondaryBtn.setVisibility(View.GONE);
            iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_landing_3_focus));

        } else if (doorslamType == DOORSLAM_WEEK_GOALS) {

            // Completed sets in the week containing ViewHelper's current time; this count picks
            // both the description and the illustration below.
            int count = SetStats.getCountForWeek(SetStats.StatType.SET_COMPLETED, new LocalDate(ViewHelper.getCurrentTime()));
            int daysLeftInWeek;
            // Placeholder values for the XML strings: week_days_left is always set,
            // daily_goals_achieved only for the partial title.
            HashMap<String, String> replacements = new HashMap<>();

            // The final title is chosen again at the end of this branch, once count decides
            // between the partial and full form.
            titleView.setXml(StringIds.sets_aha_moment_goal_achieved_doorslam_sets_complete_full_title);
            primaryBtn.setXml(StringIds.sets_aha_moment_goal_achieved_doorslam_btn);
            secondaryBtn.setVisibility(View.GONE);

            int streak = ViewHelper.getStreak();

            daysLeftInWeek = ViewHelper.getDaysLeftInWeek();
            replacements.put("week_days_left", String.valueOf(daysLeftInWeek));

            log.debug("count: " + count + ", daysLeftInWeek: " + daysLeftInWeek);


            // While today's goal can still be met the text depends on count; otherwise one fixed
            // message is used for any count.
            boolean todayGoalAchievable = SetStats.isTodayGoalAchievable();
            if (todayGoalAchievable) {
                // Counts outside 1 to 4, such as 0 or 5, match no case and leave the layout's
                // description text.
                switch (count) {
                    case 1:
                        descView.setXml(StringIds.sets_aha_moment_goal_achieved_doorslam_sets_complete_1_text);
                        break;
                    case 2:
                        descView.setXml(StringIds.sets_aha_moment_goal_achieved_doorslam_sets_complete_2_text);
                        break;
                    case 3:
                        descView.setXmlResource(StringIds.sets_aha_moment_goal_achieved_doorslam_sets_complete_3_text, replacements);
                        break;
                    case 4:
                        // Order matters: a streak under 4 wins over the days-left checks. With
                        // count 4, streak 2 and one day left, the streak text shows. Only streaks
                        // of 4 or more reach the one-day, last-day (0 left) or general text.
                        if (streak < 4) {
                            descView.setXmlResource(StringIds.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_streak_text, replacements);
                        } else if (daysLeftInWeek == 1) {
                            descView.setXmlResource(StringIds.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_one_day_left_text, replacements);
                        } else if (daysLeftInWeek == 0) {
                            descView.setXmlResource(StringIds.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_last_day_text, replacements);
                        } else {
                            descView.setXmlResource(StringIds.sets_aha_moment_goal_achieved_doorslam_sets_complete_4_text, replacements);
                        }
                        break;
                }
            } else {
                descView.setXmlResource(StringIds.sets_aha_moment_goal_achieved_doorslam_will_not_complete_text, replacements);
            }

            // The illustration follows count alone, even when the goal is not achievable; other
            // counts keep the layout's image.
            switch (count) {
                case 1:
                    iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_study_day_1));
                    break;
                case 2:
                    iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_study_day_2));
                    break;
                case 3:
                    iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_study_day_3));
                    break;
                case 4:
                    iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_study_day_4));
                    break;
            }

            // Count 2 with an achievable goal gives daily_goals_achieved = 2 and the partial
            // title; count 4, or an unachievable goal, shows the full title.
            if (count < 4 && todayGoalAchievable) {
                replacements.put("daily_goals_achieved", String.valueOf(count));
                titleView.setXmlResource(StringIds.sets_aha_moment_goal_achieved_doorslam_sets_complete_partial_title, replacements);
            } else {
                titleView.setXml(StringIds.sets_aha_moment_goal_achieved_doorslam_sets_complete_full_title);
            }

        } else if (doorslamType == DOORSLAM_OVERDO_WARNING) {

            titleView.setXml(StringIds.sets_overdo_warning_doorslam_title);
            descView.setXml(StringIds.sets_overdo_warning_doorslam_text);
            primaryBtn.setXml(StringIds.sets_overdo_warning_doorslam_btn_ok);
            // Of the three variants, only this one keeps the secondary button visible, and
            // onSecondaryClicked acts only for it.
            secondaryBtn.setXml(StringIds.sets_overdo_warning_doorslam_btn_cancel);
            iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_end_of_course));

        }

        primaryBtn.setOnClickListener(new PrimaryClickListener(this));
        secondaryBtn.setOnClickListener(new SecondaryClickListener(this));
    }

    final void onPrimaryClicked() {
        switch (doorslamType) {
            case DOORSLAM_SHOWN_ONCE:
                // Stores true under the sets tooltip key when the introduction is acknowledged.
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_SETS_TOOLTIP", true);
                break;
            case DOORSLAM_WEEK_GOALS:
                // This screen still finishes below, so going back from the statistics screen does
                // not return here.
                startActivity(new Intent(this, SetsStatsActivity.class));
                break;
        }
        finish();
    }

    final void onSecondaryClicked() {
        switch (doorslamType) {
            case DOORSLAM_OVERDO_WARNING:
                // The cancel-labelled button of the overdo warning opens the learn activity by
                // class name; other types only finish.
                startActivity(ActivityHelper.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"));
                break;
        }
        finish();
    }


}
