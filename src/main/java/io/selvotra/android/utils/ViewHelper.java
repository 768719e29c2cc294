package io.selvotra.android.utils;

import io.selvotra.android.business.data.PreferenceStore;

/**
 * The older guess game's fast-tracking progress, which its notification view showed. Its
 * GuessGameNotificationView stays out (a copy of learn.view.LearnMessageView, which shows no such
 * progress), so the progress is kept here for the course.
 */
public final class ViewHelper {
    private ViewHelper() {
    }

    /** Sets the fast-tracking progress (percent) and whether fast tracking is finished. */
    public static void updateFastTracking(int percent, boolean finished) {
        PreferenceStore.getInstance().putLong("io.selvotra.android.utils.ViewHelper.KEY_FAST_TRACKING_PROGRESS", percent);
        PreferenceStore.getInstance().putBoolean("io.selvotra.android.utils.ViewHelper.KEY_FAST_TRACKING_FINISHED", finished);
    }
}
