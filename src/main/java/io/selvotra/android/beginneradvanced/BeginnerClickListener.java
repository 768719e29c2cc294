/*
 * Primary button handler for the first page: logs and records the beginner choice, then starts the
 * learn screen through openLearnAndFinish, which also closes the page.
 */
package io.selvotra.android.beginneradvanced;

import android.view.View;

import app.analytics2.Analytics;
import io.selvotra.android.base.activity.BeginnerAdvancedAskActivity;

class BeginnerClickListener implements View.OnClickListener {
    final BeginnerAdvancedAskActivity activity;

    BeginnerClickListener(BeginnerAdvancedAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.logger.log("onBeginner()");
        Analytics.trackEvent("BeginnerAdvancedAsk", "beginner", null);
        Analytics.track("click", "beginner-advanced", "beginner");
        activity.openLearnAndFinish();
    }
}
