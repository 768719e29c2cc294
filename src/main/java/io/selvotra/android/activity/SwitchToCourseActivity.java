/*
 * Shows a wait screen while the signed-in account switches to the course whose uuid arrives as an
 * intent extra, and sends signed-out users to registration instead. If the course is not yet known
 * locally with a sync state, the account service is asked to switch first, and
 * onSwitchToCourseResult then calls loadState. Otherwise loadState runs directly. loadState
 * fetches the course state on a background thread and reports through
 * CourseDataSync.notifyCourseSynced, whose course, flag and error arguments match
 * onSwitchToCourseSynced. That callback stores the course, clears the pending switch flags, starts
 * the hub and learn screens and finishes this one.
 */
package io.selvotra.android.activity;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import io.selvotra.android.R;
import app.data.Course;
import app.model.FastTracking;
import io.selvotra.android.base.utils.WordListStore;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.selvotra.android.learn.activity.LearnActivity;
import io.selvotra.android.registration.activity.RegistrationActivity;
import io.selvotra.android.service.AccountService;
import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.sync.CourseDataSync;
import io.selvotra.android.utils.CourseStateManager;
import io.selvotra.android.utils.CourseSwitcher;

public class SwitchToCourseActivity extends BaseActivity {
    /**
     * Limits loadState to one retry. The first "no-such-course" error triggers one more
     * switchToCourse call, and a repeat of that error is reported as a failure.
     */
    private boolean noSuchCourseRetried = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_please_wait);

        String courseUuid = getIntent()
                .getStringExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_COURSE_UUID");

        // A missing or empty uuid is reported and the screen closes without starting any switch.
        if (TextUtils.isEmpty(courseUuid)) {
            log.reportError(new IllegalArgumentException("no course uuid"), true);
            finish();
            return;
        }

        // Runs only on first creation, so a recreated activity does not start the switch a second
        // time.
        if (savedInstanceState == null) {
            if (AccountManager.isSignedIn()) {
                // A course that is not loaded needs the account-service switch, and loadState then
                // follows from onSwitchToCourseResult with isNewCourse true. A loaded course goes
                // straight to loadState with false.
                if (!isCourseLoaded(courseUuid)) {
                    AccountService.getInstance().switchToCourse(courseUuid);
                } else {
                    loadState(courseUuid, false);
                }
            } else {
                // The uuid travels under ActivityHelper's extra key, not the key read above, and
                // this screen closes at once.
                Intent i = new Intent(this, RegistrationActivity.class);
                i.putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID",
                        courseUuid);
                startActivity(i);
                finish();
            }
        }
    }

    private boolean isCourseLoaded(String uuid) {
        Course course = AccountManager.getInstance().findCourse(uuid);

        // Both checks are needed. A course the account knows but whose syncState is null counts as
        // not loaded.
        return course != null && course.syncState != null;
    }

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

        // On failure no state is loaded, and the generic error string is passed on with a null
        // course.
        if (success) {
            loadState(courseUuid, true);
        } else {
            CourseDataSync.getInstance().notifyCourseSynced(null, true, getString(R.string.change_course_failed_general));
        }

    }

    private void loadState(final String courseUuid, final boolean isNewCourse) {
        log.debug("getState(): " + courseUuid + ", isNewCourse: " + isNewCourse);
        // getState runs on a background thread posted through ThreadDispatcher. It reports its
        // outcome only through notifyCourseSynced or a new switchToCourse request.
        ThreadDispatcher.getInstance().postBackground(new Runnable() {
            @Override
            public void run() {
                CourseStateManager.StateResult res = CourseStateManager.getInstance().getState(null, courseUuid);
                // Success needs both the flag and non-null data. A successful result with null
                // data falls into the error branch, where getError may be null, so both the log
                // line and the retry test check for null first.
                if (res.isSuccess() && res.getData() != null) {
                    log.debug("getState(): success");

                    // everything is ready, start the switching process
                    CourseDataSync.getInstance().notifyCourseSynced(res.getData(), isNewCourse, null);
                } else {
                    log.debug("getState(): error: " + (res.getError() != null ? res.getError().getCode() : "null"));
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
        log.debug("onSwitchToCourseSynced() course: " + course + ", isNewCourse: " + isNewCourse + ", error: " + error);

        // Any non-empty error only shows a toast. The course is not stored, no result is set, and
        // the screen still finishes below.
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        } else {
            // store the new course
            AccountManager.getInstance().setCourse(course);
            // The new course is stored before the word list store is reset and course data is
            // refreshed.
            WordListStore.getInstance().reset();

            CourseDataSync.getInstance().refresh();

            // drop the change state
            CourseSwitcher.setCourseSwitchPending(false);
            CourseSwitcher.setVariationSwitchPending(false);

            // start the main activity
            Intent i = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
            // CLEAR_TOP removes activities above an existing hub instance in the task before the
            // stack below is built.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With EXTRA_SILENT_CLOSE set, no screens are started and this one only closes.
            // Otherwise the new back stack is SelvotraActivity under LearnActivity.
            if (!getIntent().getBooleanExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_SILENT_CLOSE", false)) {
                TaskStackBuilder.create(this)
                        .addNextIntent(i)
                        .addNextIntent(new Intent(this, LearnActivity.class))
                        .startActivities();
            }

            // The beginner/advanced screen can appear only for a course just switched through the
            // account service, where isNewCourse is true. It appears when the fast-tracking state
            // is non-empty and not DISABLED. It is started even when the silent-close extra
            // suppressed the other screens.
            if (isNewCourse && course != null) {
                String fastTrackingState = CourseStateManager.getFastTrackingState(course);
                log.debug("fastTrackingState: " + fastTrackingState);

                if (!TextUtils.isEmpty(fastTrackingState) &&
                    !fastTrackingState.equals(FastTracking.Status
                            .DISABLED.toString())) {
                    Intent beginnerAdvancedActivity = new
                            Intent(this, io.selvotra.android.base.activity.BeginnerAdvancedAskActivity.class);
                    startActivity(beginnerAdvancedActivity);
                }
            }

            // RESULT_OK is set only on the success path, so after an error a caller gets the
            // default cancelled result.
            setResult(RESULT_OK);
        }

        // Runs on both paths, so the wait screen never outlives a sync result.
        finish();
    }
}
