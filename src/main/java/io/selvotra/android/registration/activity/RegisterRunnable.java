package io.selvotra.android.registration.activity;

import android.content.Intent;

/**
 * Registers for the course UUID held in name: the main version's RegistrationActivity, started
 * with that course, asks for the sign-up method (e-mail or a provider, whose OAuth registration
 * token its LoginFragment keeps) and the marketing opt-in, and opens the hub when it is done.
 */
class RegisterRunnable implements Runnable {
    final String name;
    final SelectFirstCourseActivity activity;

    RegisterRunnable(SelectFirstCourseActivity selectFirstCourseActivity, String name) {
        this.activity = selectFirstCourseActivity;
        this.name = name;
    }

    @Override
    public void run() {
        // The caller's extras (an OAuth e-mail and registration token among them) go along.
        Intent intent = new Intent(activity, RegistrationActivity.class);
        intent.putExtras(activity.getIntent());
        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID", this.name);
        activity.startActivity(intent);
    }
}
