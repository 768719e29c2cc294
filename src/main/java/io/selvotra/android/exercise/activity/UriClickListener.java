package io.selvotra.android.exercise.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import app.analytics2.Analytics;

/**
 * Primary button when no trial is offered. Passes the upgrade URI to SelvotraUriTargetActivity,
 * closes this screen and records the click under limitEvent.
 */
class UriClickListener implements View.OnClickListener {
    final ExercisesLimitDoorslamActivity activity;
    final Uri uri;

    UriClickListener(ExercisesLimitDoorslamActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SelvotraUriTargetActivity.class);
        intent.setData(uri);
        this.activity.startActivity(intent);
        activity.finish();
        Analytics.trackFeature(this.activity.limitEvent, "doorslam", "click", false);
    }
}
