/*
 * Secondary button handler that closes the limit screen. When a trial was offered, it first stores
 * the decline timestamp under the same key onBackPressed writes and records the stay-free click.
 */
package io.selvotra.android.exercise.activity;

import android.view.View;

import app.analytics2.Analytics;
import io.selvotra.android.business.data.PreferenceStore;

import org.joda.time.DateTime;

class StayFreeListener implements View.OnClickListener {
    final ExercisesLimitDoorslamActivity activity;

    StayFreeListener(ExercisesLimitDoorslamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without a trial offer nothing is stored or tracked, and the click only finishes the
        // screen.
        if (this.activity.trialAvailable) {
            PreferenceStore.getInstance().putString("global.subscriptions.trial_declined_ts", new DateTime().toString());
            Analytics.trackEvent("Trial", "DoorslamClickStayFree", null);
            Analytics.track("click", "Trial", "DoorslamClickStayFree");
        }
        this.activity.finish();
    }
}
