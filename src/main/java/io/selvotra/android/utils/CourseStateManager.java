package io.selvotra.android.utils;

import org.joda.time.DateTime;

import android.text.TextUtils;

import app.data.AnnotatedDbHelper;
import app.data.Course;
import app.model.FastTracking;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.PreferenceStore;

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

    /** Whether the invite screen has been shown, kept beside its pending-invite count. */
    public void setInviteShown(boolean shown) {
        PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_INVITE_FRIEND_SHOWN", shown);
    }

    /**
     * The course's stored state: the account's synced copy of the course, or the error
     * "no-such-course" when the account holds no synced copy of it.
     */
    public StateResult getState(String accountId, String courseUuid) {
        Course course = AccountManager.getInstance().findCourse(courseUuid);
        if (course == null || course.syncState == null) {
            return new StateResult(null, new StateError("no-such-course"));
        }
        return new StateResult(course, null);
    }

    /** The course's fast-tracking status ("initial", "disabled", ...), null when it has none. */
    public static String getFastTrackingState(Course course) {
        if (course == null || TextUtils.isEmpty(course.fastTracking)) {
            return null;
        }
        FastTracking ft = AnnotatedDbHelper.deserializeFromJson(course.fastTracking, FastTracking.class);
        return ft != null && ft.getStatus() != null ? ft.getStatus().toString() : null;
    }

    public static class StateResult {
        private final Course data;
        private final StateError error;

        StateResult(Course data, StateError error) {
            this.data = data;
            this.error = error;
        }

        public boolean isSuccess() {
            return error == null;
        }

        public Course getData() {
            return data;
        }

        public StateError getError() {
            return error;
        }
    }

    public static class StateError {
        private final String code;

        StateError(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
