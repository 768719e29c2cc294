package io.selvotra.android.exercise.activity;

import android.view.View;

import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.EventTracker;
import io.selvotra.android.base.utils.KeyValueStore;
import io.selvotra.android.base.utils.ViewHelper;

/**
 * Secondary button: always closes the screen. If a trial was offered, it also records the decline
 * time under the same key as a back press, and tracks it.
 */
class StayFreeListener implements View.OnClickListener {
    final ExercisesLimitDoorslamActivity activity;

    StayFreeListener(ExercisesLimitDoorslamActivity paramExercisesLimitDoorslamActivity) {
        this.activity = paramExercisesLimitDoorslamActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.trialAvailable) {
            KeyValueStore.getInstance().put("global.subscriptions.trial_declined_ts", ViewHelper.formatTimestamp(new j.a.a.b_2()));
            AnalyticsTracker.getInstance().trackEvent("Trial", "DoorslamClickStayFree", null);
            EventTracker.getInstance().track("click", "Trial", "DoorslamClickStayFree");
        }
        this.activity.finish();
    }
}
