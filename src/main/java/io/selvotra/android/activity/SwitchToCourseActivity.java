package io.selvotra.android.activity;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import io.selvotra.android.R;
import io.selvotra.android.api.model.FastTrackingType;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.entity.Course;
import io.selvotra.android.service.AccountService;
import io.selvotra.android.sync.CourseDataSync;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.CourseStateManager;
import io.selvotra.android.utils.CourseSwitcher;
import io.selvotra.android.utils.LessonManager;
import io.selvotra.android.utils.StartupHelper;

/**
 * Full-screen wait screen that switches the active course to the uuid in EXTRA_COURSE_UUID and
 * then opens the main screens. Back is ignored, so it closes only through finish().
 */
public class SwitchToCourseActivity extends BaseActivity {
    /**
     * Allows at most one repeated switch request after a "no-such-course" error. It is not kept
     * across recreation.
     */
    private boolean noSuchCourseRetried = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_please_wait);

        String courseUuid = getIntent()
                .getStringExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_COURSE_UUID");

        // Without a uuid there is nothing to switch to, so the error is reported and the screen
        // closes.
        if (TextUtils.isEmpty(courseUuid)) {
            logger.report(new IllegalArgumentException("no course uuid"), true);
            finish();
            return;
        }

        // The work starts only on first creation, so recreation does not request the switch a
        // second time.
        if (savedInstanceState == null) {
            if (DataManager.isLoggedIn()) {
                // A course counts as loaded only when it exists locally and has state. Otherwise
                // the server switch runs first, and its result arrives in onSwitchToCourseResult.
                if (!isCourseLoaded(courseUuid)) {
                    AccountService.getInstance().switchToCourse(courseUuid);
                } else {
                    loadState(courseUuid, false);
                }
            } else {
                // Logged-out users are sent to registration with the same uuid instead.
                Intent i = new Intent(this, RegistrationWithInputsActivity.class);
                i.putExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_UUID",
                        courseUuid);
                startActivity(i);
                finish();
            }
        }
    }

    private boolean isCourseLoaded(String uuid) {
        Course course = DataManager.getCourse(uuid);

        return course != null && course.state != null;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // disable back press
    }

    @Override
    public void onSwitchToCourseResult(boolean success, String courseUuid) {
        super.onSwitchToCourseResult(success, courseUuid);

        if (success) {
            loadState(courseUuid, true);
        } else {
            // Failure goes through the same synced callback, so onSwitchToCourseSynced shows the
            // error and closes the screen.
            CourseDataSync.getInstance().notifyCourseSynced(null, true, getString(R.string.change_course_failed_general));
        }

    }

    /**
     * isNewCourse is true only after a server switch. It decides whether the fast-tracking prompt
     * may follow.
     */
    private void loadState(final String courseUuid, final boolean isNewCourse) {
        logger.debug("getState(): " + courseUuid + ", isNewCourse: " + isNewCourse);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CourseStateManager.StateResult res = CourseStateManager.getInstance().getState(null, courseUuid);
                if (res.isSuccess() && res.getData() != null) {
                    logger.debug("getState(): success");

                    // everything is ready, start the switching process
                    CourseDataSync.getInstance().notifyCourseSynced(res.getData(), isNewCourse, null);
                } else {
                    logger.debug("getState(): error: " + (res.getError() != null ? res.getError().getCode() : "null"));
                    // retry the course switch once if the course was not found
                    if (!noSuchCourseRetried && res.getError() != null && "no-such-course".equals(res.getError().getCode())) {
                        noSuchCourseRetried = true;

                        AccountService.getInstance().switchToCourse(courseUuid);
                    } else {
                        // otherwise - just show the error
                        CourseDataSync.getInstance().notifyCourseSynced(null, isNewCourse, getString(R.string.change_course_failed_general));
                    }
                }
            }
        });
    }

    @Override
    public void onSwitchToCourseSynced(Course course, boolean isNewCourse, String error) {
        super.onSwitchToCourseSynced(course, isNewCourse, error);
        logger.debug("onSwitchToCourseSynced() course: " + course + ", isNewCourse: " + isNewCourse + ", error: " + error);

        // With an error only a toast is shown. No result is set, and the pending switch flags stay
        // as they are.
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        } else {
            // store the new course
            DataManager.getInstance().setActiveCourse(course);
            LessonManager.getInstance().reset();

            CourseDataSync.getInstance().refresh();

            StartupHelper.init(context);

            // drop the change state
            CourseSwitcher.setCourseSwitchPending(false);
            CourseSwitcher.setVariationSwitchPending(false);

            // start the main activity
            Intent i = new Intent(this, SelvotraActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With EXTRA_SILENT_CLOSE set, no screens are started and this one only closes.
            // Otherwise the new back stack is SelvotraActivity under LearnActivity.
            if (!getIntent().getBooleanExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_SILENT_CLOSE", false)) {
                TaskStackBuilder.create(this)
                        .addNextIntent(i)
                        .addNextIntent(new Intent(this, LearnActivity.class))
                        .startActivities();
            }

            // The fast-tracking prompt is only for a newly switched course whose fastTrackingState
            // is set and not DISABLED.
            if (isNewCourse && course != null) {
                logger.debug("fastTrackingState: " + course.fastTrackingState);

                if (!TextUtils.isEmpty(course.fastTrackingState) &&
                    !course.fastTrackingState.equals(FastTrackingType.FastTrackingState
                            .DISABLED.toString())) {
                    Intent beginnerAdvancedActivity = new
                            Intent(this, BeginnerAdvancedAskActivity.class);
                    startActivity(beginnerAdvancedActivity);
                }
            }

            setResult(RESULT_OK);
        }

        finish();
    }
}
