package io.selvotra.android.utils;

import io.selvotra.android.business.data.PreferenceStore;

/** Whether a course or variation switch is under way, kept across restarts. */
public final class CourseSwitcher {
    private CourseSwitcher() {
    }

    public static void setCourseSwitchPending(boolean pending) {
        PreferenceStore.getInstance().putBoolean("io.selvotra.android.utils.CourseSwitcher.KEY_COURSE_SWITCH_PENDING", pending);
    }

    public static void setVariationSwitchPending(boolean pending) {
        PreferenceStore.getInstance().putBoolean("io.selvotra.android.utils.CourseSwitcher.KEY_VARIATION_SWITCH_PENDING", pending);
    }
}
