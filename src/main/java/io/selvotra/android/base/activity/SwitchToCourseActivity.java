/*
 * Runs a transparent, non-cancellable screen that switches the user to the course whose UUID the
 * launching intent carries. onCreate looks the course up in CourseManager and in the database. On
 * first creation, and only when logged in, it either syncs the in-memory course or registers the
 * stored row. Both network callbacks end in UserManager.notifyCourseSwitched, passing the server's
 * course or null. onCourseSwitched2 handles a switched course, with null meaning failure, and
 * finishes the activity either way.
 */
package io.selvotra.android.base.activity;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import utils.ColorUtils;
import utils.SyncManager;

import core.CourseManager;
import core.StudyState;
import core.SyncResponse;

import db.Course;
import db.CourseRow;
import db.DatabaseHelper;

import user.UserManager;

import api.ApiError;

import common.IdRes;
import common.IntentUtils;
import common.LayoutRes;
import common.StringRes;

import reactive.Subscriptions;

public class SwitchToCourseActivity extends BaseActivity {
    private Course course;
    private CourseRow dbCourse;

    /**
     * A course whose data is null counts as not found, so onCreate falls back to the database row
     * and registration instead of syncing.
     */
    private Course findCourse(String uuid) {
        Course c = CourseManager.getInstance().getCourse(uuid);

        if (c != null && c.data == null) {
            return null;
        }

        return c;
    }

    private void register() {
        log.debug("register()");
        // Any outcome other than a response that is successful and carries a course reports null
        // as the switched course, including a missing response.
        new SyncManager.SyncRequest().registerCourse(dbCourse).build().execute(new SyncManager.SyncCallback() {
            @Override
            public void onCompleted(SyncManager.SyncResult result) {
                log.debug("onCompleted()");

                if (result.getResponse() != null) {
                    SyncResponse.Data data = result.getResponse().getData();

                    if (data.isSuccess() && data.getCourse() != null) {
                        log.debug("onCompleted(): success");

                        UserManager.getInstance().notifyCourseSwitched(data.getCourse());
                        return;
                    }

                }

                UserManager.getInstance().notifyCourseSwitched(null);
            }
        });
    }

    /**
     * Syncs the course; registers it instead when the server reports it as an unknown course.
     */
    private void sync() {
        log.debug("sync()");
        new SyncManager.SyncRequest().syncCourse(course, true).build().execute(new SyncManager.SyncCallback() {
            @Override
            public void onCompleted(SyncManager.SyncResult result) {
                log.debug("onCompleted()");

                if (result.getResponse() != null) {
                    SyncResponse.Data data = result.getResponse().getData();

                    if (data.isSuccess() && data.getCourse() != null) {
                        log.debug("onCompleted(): success");

                        UserManager.getInstance().notifyCourseSwitched(data.getCourse());
                        return;
                    } else {
                        ApiError error = data.getError();
                        // Only the "no-such-course" error code falls through to register(), which
                        // sends dbCourse instead; every other failure reports null.
                        if (error != null && "no-such-course".equals(error.getCode())) {
                            register();
                            return;
                        }
                    }
                }

                UserManager.getInstance().notifyCourseSwitched(null);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_switch_to_course);
        // A transparent window background keeps the screen underneath visible while the request
        // runs.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String courseUUID = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID");
        course = findCourse(courseUUID);
        dbCourse = DatabaseHelper.getInstance().queryFirst(CourseRow.class, "course_uuid = ?", new String[]{courseUUID});

        // Either source is enough to continue; with neither, the error is logged and the activity
        // closes.
        if (course == null && dbCourse == null) {
            log.error(new IllegalArgumentException("no course"), true);
            finish();
            return;
        }

        // After recreation savedInstanceState is non-null, so the request is not sent a second
        // time; a logged-out user only sees the activity close.
        if (savedInstanceState == null) {
            if (CourseManager.isLoggedIn()) {
                // The in-memory course takes priority; the stored row is registered only when no
                // usable in-memory course exists.
                if (course != null) {
                    sync();
                } else if (dbCourse != null) {
                    register();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // back press is ignored
    }

    @Override
    public void onCourseSwitched2(Course course) {
        super.onCourseSwitched2(course);
        log.debug("onCourseSwitched() course: " + course);

        // A null course shows only the error toast; the current course, study state and navigation
        // are left unchanged.
        if (course == null) {
            ColorUtils.showToast(
                    this,
                    StringRes.course_switch_error,
                    IdRes.course_switch_error_message,
                    null);
        } else {
            CourseManager.getInstance().setCurrentCourse(course);

            StudyState.getInstance().reset();
            UserManager.getInstance().refresh();
            // The course is made current, study state is reset and the user refreshed before this
            // activity's subscriptions are dropped and navigation starts.
            Subscriptions.unsubscribe(subscriptions);

            // clear everything in current task
            Intent intent = IntentUtils.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // When EXTRA_SILENT_CLOSE is true, no activities are started and the caller only
            // receives RESULT_OK; otherwise the hub and then the learn screen are started as one
            // stack, with learn on top.
            if (!getIntent().getBooleanExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_SILENT_CLOSE", false)) {
                // set new task
                TaskStackBuilder.create(this)
                        .addNextIntent(intent)
                        .addNextIntent(IntentUtils.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"))
                        .startActivities();
            }

            setResult(Activity.RESULT_OK);

            ColorUtils.showToast(
                    this,
                    StringRes.course_switch_success,
                    IdRes.course_switch_success_message,
                    null);
        }

        finish();
    }
}
