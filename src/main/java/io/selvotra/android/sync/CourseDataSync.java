package io.selvotra.android.sync;

import app.data.Course;
import io.selvotra.android.activity.BaseActivity;
import io.selvotra.android.business.data.SyncManager;

/** Hands a switched course's loaded state to the older screens and asks for a fresh sync. */
public class CourseDataSync {
    private static CourseDataSync instance;

    public static synchronized CourseDataSync getInstance() {
        if (instance == null) {
            instance = new CourseDataSync();
        }
        return instance;
    }

    /** The course's state is ready (course set), or loading it failed (error set). */
    public void notifyCourseSynced(Course course, boolean isNewCourse, String error) {
        BaseActivity.notifySwitchToCourseSynced(course, isNewCourse, error);
    }

    /** Syncs the active course again. */
    public void refresh() {
        SyncManager.getInstance().forceSync(false);
    }
}
