/*
 * Primary button handler when a trial is offered. It starts the on-demand trial screen by class
 * name, finishes the limit screen and records the activation click with both analytics calls.
 */
package io.selvotra.android.exercise.activity;

import android.view.View;

import io.selvotra.android.base.ActivityHelper;
import app.analytics2.Analytics;

class ActivateTrialListener implements View.OnClickListener {
    final ExercisesLimitDoorslamActivity activity;

    ActivateTrialListener(ExercisesLimitDoorslamActivity paramExercisesLimitDoorslamActivity) {
        activity = paramExercisesLimitDoorslamActivity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(ActivityHelper.createIntent(activity, "io.selvotra.android.pay.activity.OnDemandTrialActivity"));
        activity.finish();
        Analytics.trackEvent("Trial", "DoorslamClickActivate", null);
        Analytics.track("click", "Trial", "DoorslamClickActivate");
    }
}
