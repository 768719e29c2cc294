/*
 * Handles the secondary button of the beginner/advanced screen, branching on whether that screen
 * is showing its second page. On the second page, the click confirms the advanced choice and hands
 * off to openLearnAndFinish. On the first page, it opens the second page with the page extra, sets
 * the ft_start user flag and records the choice.
 */
package io.selvotra.android.beginneradvanced;

import android.content.Intent;
import android.view.View;

import io.selvotra.android.base.data.UserFlags;
import app.analytics2.Analytics;
import io.selvotra.android.base.activity.BeginnerAdvancedAskActivity;

class AdvancedClickListener implements View.OnClickListener {
    final BeginnerAdvancedAskActivity activity;
    final boolean hasExtra;

    AdvancedClickListener(BeginnerAdvancedAskActivity activity, boolean hasExtra) {
        this.activity = activity;
        this.hasExtra = hasExtra;
    }

    @Override
    public void onClick(View view) {
        if (hasExtra) {
            activity.logger.log("onStart()");
            Analytics.trackEvent("BeginnerAdvancedAsk", "LetsGo", null);
            Analytics.track("click", "beginner-advanced", "advanced");
            activity.openLearnAndFinish();
        } else {
            activity.logger.log("onAdvanced()");
            // The current page is not finished here, so it stays under the second page in the back
            // stack.
            Intent intent = new Intent(activity, BeginnerAdvancedAskActivity.class);
            intent.putExtra("io.selvotra.android.activity.BeginnerAdvancedAskActivity.EXTRA_SECOND_PAGE", true);
            activity.startActivity(intent);
            UserFlags.getInstance().setFlag("ft_start");
            Analytics.trackEvent("BeginnerAdvancedAsk", "advanced", null);
        }
    }
}
