package io.selvotra.android.utils;

import org.joda.time.DateTime;

import app.data.Course;
import io.selvotra.android.business.data.AccountManager;

/**
 * The course state steps of the older screens that the main version's AccountManager and
 * SyncManager don't name.
 */
public class CourseStateManager {
    private static CourseStateManager instance;

    public static synchronized CourseStateManager getInstance() {
        if (instance == null) {
            instance = new CourseStateManager();
        }
        return instance;
    }

    /** The user chose where to begin: the current course counts as started from now on. */
    public void markStarted() {
        Course course = AccountManager.getInstance().getCourse();
        if (course == null || course.startedTs != null) {
            return;
        }
        course.startedTs = new DateTime().toString();
        AccountManager.getInstance().saveCourse(course, null);
    }
}
