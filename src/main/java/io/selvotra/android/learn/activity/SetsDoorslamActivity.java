/*
 * Shows a full-screen prompt whose title, body, image, buttons and click results depend on an
 * integer mode read from the launching intent. onCreate fills the views for modes 4, 5 and 6 and
 * keeps the mode in a field. The two click handlers read that field later to decide what to start
 * before the screen closes. Mode 5 builds its texts from the week's completed-set count, the days
 * achieved and the days left. It passes those numbers to the string templates through one shared
 * map.
 */
package io.selvotra.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.TaskStackBuilder;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.utils.SetStats;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.HashMap;

import io.selvotra.android.base.ActivityHelper;
import k9.DrawableIds;
import k9.LayoutIds;
import k9.StringIds;
import k9.ViewIds;

import io.selvotra.android.business.data.PreferenceStore;

import app.util.UiUtils;

import org.joda.time.LocalDate;

public class SetsDoorslamActivity extends BaseActivity {
    /**
     * Set once in onCreate and read by both click handlers. It is 0 when the extra is absent; then
     * no branch changes the views, and both buttons only close the screen.
     */
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySetsDoorslam);

        SelvotraTextView yesButton = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.doorslamYesButton);
        SelvotraTextView noButton = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.doorslamNoButton);
        SelvotraTextView title = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.doorslamTitle);
        SelvotraTextView body = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.doorslamBody);
        ImageView image = (ImageView) UiUtils.findActivityView(this, ViewIds.doorslamImage);

        mode = getIntent().getIntExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 0);

        // Mode 4 hides the secondary button, so only onPrimaryClick can be reached from a button
        // in this mode.
        if (mode == 4) {
            title.setXml(StringIds.doorslamTooltipTitle);
            body.setXml(StringIds.doorslamTooltipBody);
            yesButton.setXml(StringIds.doorslamTooltipYes);
            noButton.setVisibility(View.GONE);
            image.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableIds.doorslamTooltipImage));
        } else if (mode == 5) {
            // Despite its name, this is the count of completed sets in the week containing the
            // current time. It selects the body text, the image and the title below.
            int dailyGoals = SetStats.getCountForWeek(SetStats.StatType.SET_COMPLETED,
                    new LocalDate(ViewHelper.getCurrentTime()));
            // The same map feeds the body and title templates. daily_goals_achieved is added only
            // just before the title uses it, so the body templates see only week_days_left.
            HashMap<String, String> args = new HashMap<>();

            title.setXml(StringIds.doorslamCompletedTitle);
            noButton.setXml(StringIds.doorslamCompletedNo);
            yesButton.setXml(StringIds.doorslamCompletedYes);

            int weeklyDaysAchieved = ViewHelper.getWeeklyDaysAchieved();
            int weekDaysLeft = ViewHelper.getDaysLeftInWeek();

            args.put("week_days_left", String.valueOf(weekDaysLeft));

            log.log("count: " + dailyGoals + ", daysLeftInWeek: " + weekDaysLeft);

            // When this is false, the no-goal body is used whatever the count is.
            boolean goalEnabled = SetStats.isTodayGoalAchievable();

            if (goalEnabled) {
                // Counts outside 1 to 4 match no case, so the body keeps the text from the layout.
                switch (dailyGoals) {
                    case 1:
                        body.setXml(StringIds.doorslamGoalOneBody);
                        break;
                    case 2:
                        body.setXml(StringIds.doorslamGoalTwoBody);
                        break;
                    case 3:
                        body.setXmlResource(StringIds.doorslamGoalThreeBody, args);
                        break;
                    case 4:
                        // Example: a count of 4 with 5 days achieved and 1 day left gives the
                        // one-day-left text. With 3 days achieved it gives the few-days text
                        // whatever the days left.
                        if (weeklyDaysAchieved < 4) {
                            body.setXmlResource(StringIds.doorslamWeekFewDaysBody, args);
                        } else {
                            if (weekDaysLeft == 1) {
                                body.setXmlResource(StringIds.doorslamWeekOneDayLeftBody, args);
                            } else if (weekDaysLeft == 0) {
                                body.setXmlResource(StringIds.doorslamWeekNoDaysLeftBody, args);
                            } else {
                                body.setXmlResource(StringIds.doorslamWeekDaysLeftBody, args);
                            }
                        }
                        break;
                }
            } else {
                body.setXmlResource(StringIds.doorslamNoGoalBody, args);
            }

            // The image depends on the count alone, not on goalEnabled. Other counts keep the
            // layout's image.
            switch (dailyGoals) {
                case 1:
                    image.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableIds.doorslamGoalOneImage));
                    break;
                case 2:
                    image.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableIds.doorslamGoalTwoImage));
                    break;
                case 3:
                    image.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableIds.doorslamGoalThreeImage));
                    break;
                case 4:
                    image.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableIds.doorslamGoalFourImage));
                    break;
            }

            // Example: a count of 2 with the goal enabled gives the goals-achieved title with 2
            // filled in. A count of 0 also takes this branch. A count of 4, or any count with the
            // goal off, sets the completed title again.
            if (dailyGoals < 4 && goalEnabled) {
                args.put("daily_goals_achieved", String.valueOf(dailyGoals));
                title.setXmlResource(StringIds.doorslamGoalsAchievedTitle, args);
            } else {
                title.setXml(StringIds.doorslamCompletedTitle);
            }
        } else if (mode == 6) {
            title.setXml(StringIds.doorslamContinueTitle);
            body.setXml(StringIds.doorslamContinueBody);
            yesButton.setXml(StringIds.doorslamContinueYes);
            noButton.setXml(StringIds.doorslamContinueNo);
            image.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableIds.doorslamContinueImage));
        }

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrimaryClick();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondaryClick();
            }
        });
    }

    /**
     * Mode 4 stores a preference flag. Mode 5 rebuilds the task as hub then learn screen and
     * starts both. Every mode reaches the final finish, so this screen always closes.
     */
    private void onPrimaryClick() {
        switch (mode) {
            case 4:
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_SETS_TOOLTIP", true);
                break;
            case 5:
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                Intent hubIntent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
                // CLEAR_TOP makes an existing hub instance in the task be reused, with the
                // activities above it cleared.
                hubIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                stackBuilder.addNextIntent(hubIntent);
                // Added last, so the learn screen ends up on top and Back from it returns to the
                // hub.
                stackBuilder.addNextIntent(ActivityHelper.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"));
                stackBuilder.startActivities();
                finish();
                break;
        }

        finish();
    }

    /**
     * Mode 5 returns to the hub with CLEAR_TOP, and mode 6 opens the learn screen. All other modes
     * only close this screen.
     */
    private void onSecondaryClick() {
        switch (mode) {
            case 5:
                Intent intent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case 6:
                startActivity(ActivityHelper.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"));
                break;
        }

        finish();
    }
}
