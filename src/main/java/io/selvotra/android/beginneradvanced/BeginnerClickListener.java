package io.selvotra.android.beginneradvanced;

import android.view.View;

import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.EventTracker;

/**
 * Primary button, shown on the first page only. Picks beginner and goes straight to learning.
 */
class BeginnerClickListener implements View.OnClickListener {
    final BeginnerAdvancedAskActivity activity;

    BeginnerClickListener(BeginnerAdvancedAskActivity paramBeginnerAdvancedAskActivity) {
        activity = paramBeginnerAdvancedAskActivity;
    }

    @Override
    public void onClick(View view) {
        activity.logger.log((Object) "onBeginner()");
        AnalyticsTracker.getInstance().trackEvent("BeginnerAdvancedAsk", "beginner", null);
        EventTracker.getInstance().track("click", "beginner-advanced", "beginner");
        activity.openLearnAndFinish();
    }
}
