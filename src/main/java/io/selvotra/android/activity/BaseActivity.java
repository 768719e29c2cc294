package io.selvotra.android.activity;

import java.util.ArrayList;
import java.util.List;

import app.data.Course;

/**
 * The older screens' base: the main version's BaseActivity with the course-switch results that the
 * older account service and course sync hand to the screens started at the time.
 */
public class BaseActivity extends io.selvotra.android.base.activity.BaseActivity {
    /** A message (string resource) and its icon (drawable resource) for the next screen to show. */
    public static final String EXTRA_MESSAGE_TEXT = "io.selvotra.android.activity.BaseActivity.EXTRA_MESSAGE_TEXT";
    public static final String EXTRA_MESSAGE_ICON = "io.selvotra.android.activity.BaseActivity.EXTRA_MESSAGE_ICON";

    private static final List<BaseActivity> started = new ArrayList<>();

    /** The started older screens, for the account service and course sync to notify. */
    static synchronized List<BaseActivity> getStarted() {
        return new ArrayList<>(started);
    }

    @Override
    protected void onStart() {
        super.onStart();
        synchronized (BaseActivity.class) {
            started.add(this);
        }
    }

    @Override
    protected void onStop() {
        synchronized (BaseActivity.class) {
            started.remove(this);
        }
        super.onStop();
    }

    /** The server switched (or failed to switch) the account to the course. */
    public void onSwitchToCourseResult(boolean success, String courseUuid) {
    }

    /** The switched course's state is loaded (course set) or failed (error set). */
    public void onSwitchToCourseSynced(Course course, boolean isNewCourse, String error) {
    }

    /** Hands the course-switch result to each started older screen, on the main thread. */
    public static void notifySwitchToCourseResult(final boolean success, final String courseUuid) {
        io.selvotra.android.business.utils.ThreadDispatcher.getInstance().postMain(new Runnable() {
            @Override
            public void run() {
                for (BaseActivity a : getStarted()) {
                    a.onSwitchToCourseResult(success, courseUuid);
                }
            }
        });
    }

    /** Hands the switched course's state to each started older screen, on the main thread. */
    public static void notifySwitchToCourseSynced(final Course course, final boolean isNewCourse, final String error) {
        io.selvotra.android.business.utils.ThreadDispatcher.getInstance().postMain(new Runnable() {
            @Override
            public void run() {
                for (BaseActivity a : getStarted()) {
                    a.onSwitchToCourseSynced(course, isNewCourse, error);
                }
            }
        });
    }
}
