/*
 * Opens the course-selection screen with no extras when the welcome-back screen's new-account
 * button is tapped.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.view.View;

class SelectFirstCourseListener implements View.OnClickListener {

    final WelcomeBackActivity activity;

    SelectFirstCourseListener(WelcomeBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectFirstCourseActivity.class);
        activity.startActivity(intent);
    }
}
