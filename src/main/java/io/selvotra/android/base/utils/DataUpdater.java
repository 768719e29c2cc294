/*
 * Runs a chosen series of sync steps (fetch the user, register for a course, sync a course) on a
 * background thread, then hands an UpdateResult to a callback on the UI thread. The Builder
 * records each step in call order along with its inputs, and build() shares that Builder with the
 * updater as its options. Each step throws UpdateException when its input is missing or its
 * request fails. The loop logs that and moves on to the next step, so a failed step leaves its
 * result field null. Fetched user and course data go to DataService and DataManager, and a synced
 * course can be stored as the selected course in Preferences.
 */
package io.selvotra.android.base.utils;

import api.client.core.rest.model.RegisterRequest;
import api.client.core.rest.model.RegisterResponse;
import api.client.core.rest.model.UserResponse;

import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.data.model.CourseModel;
import io.selvotra.android.base.data.model.User;
import io.selvotra.android.base.http.HttpHelper;
import io.selvotra.android.base.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DataUpdater {
    /**
     * Inputs and ordered step list from the Builder; every step reads them from the background
     * thread.
     */
    private Builder options;
    private Logger log = new Logger(DataUpdater.class.getSimpleName());

    private DataUpdater(Builder options) {
        this.options = options;
    }

    private enum UpdateStep {
        USER, SYNC_COURSE, REGISTER_COURSE
    }

    /**
     * Marks a failed step; updateAsync catches it per step so later steps still run.
     */
    private static class UpdateException extends IOException {

    }

    public static class UserResult {
        public UserResult(UserResponse userResponse) {
        }
    }

    public static class CourseResult {
        private DataService.SyncResponse result;

        public CourseResult(DataService.SyncResponse result) {
            this.result = result;
        }

        public DataService.SyncResponse getResult() {
            return result;
        }
    }

    /**
     * A field stays null when its step was not requested or failed; if both course steps run,
     * courseResult holds the later sync.
     */
    public static class UpdateResult {
        private UserResult userResult;
        private CourseResult courseResult;

        public CourseResult getCourseResult() {
            return courseResult;
        }
    }

    /**
     * Succeeds only on a successful HTTP response with a non-null body; a network IOException is
     * logged and turned into UpdateException like any other failure.
     */
    private void registerCourse() throws UpdateException {
        log.debug("registerCourse()");

        if (options.courseToRegister == null) {
            throw new UpdateException();
        }

        RegisterRequest rr = new RegisterRequest();
        Call<RegisterResponse> call = HttpHelper.getInstance().getSessionApi().registerCourse(options.courseToRegister.id, "5", rr);
        Response<RegisterResponse> response;
        try {
            response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                return;
            }
        } catch (IOException e) {
            log.error(e);
        }

        throw new UpdateException();
    }

    /**
     * A null from fetchUser counts as failure, so nothing is written to DataService in that case.
     */
    private UserResult syncUser() throws UpdateException {
        log.debug("syncUser()");

        if (options.user == null) {
            throw new UpdateException();
        }

        UserResponse userResponse = DataService.fetchUser(options.user);
        if (userResponse == null) {
            throw new UpdateException();
        }

        DataService.getInstance().updateUser(userResponse, options.user);

        return new UserResult(userResponse);
    }

    /**
     * Needs either a course or a course to register; the id prefers options.course, e.g. after
     * only registerCourse(m) the id is m.id and a null course is passed to syncCourse.
     */
    private CourseResult syncCourse() throws UpdateException {
        log.debug("syncCourse()");
        if (options.course == null && options.courseToRegister == null) {
            throw new UpdateException();
        }

        String courseId = options.course != null ? options.course.id : options.courseToRegister.id;
        DataService.SyncResponse syncResponse = DataService.getInstance().syncCourse(options.course, courseId);
        if (!syncResponse.isSuccessful() || syncResponse.getData() == null) {
            throw new UpdateException();
        }
        // Stores the course under the Builder's user, or the current user from DataManager when
        // none was given.
        DataManager.getInstance().updateCourse(syncResponse.getData(),
                options.user != null ? options.user : DataManager.getInstance().getCurrentUser());
        if (options.selectCourse) {
            Preferences.getInstance().setSelectedCourseId(courseId);
        }

        return new CourseResult(syncResponse);
    }

    public interface UpdateCallback {
        void onUpdated(UpdateResult result);
    }


    public void updateAsync(final UpdateCallback callback) {
        TaskRunner.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                final UpdateResult result = new UpdateResult();

                for (UpdateStep step : options.steps) {
                    try {
                        switch (step) {
                            case USER:
                                result.userResult = syncUser();
                                break;

                            // Sync runs only after registration succeeds, because a failed
                            // registerCourse throws before syncCourse is reached.
                            case REGISTER_COURSE:
                                registerCourse();
                                result.courseResult = syncCourse();
                                break;

                            case SYNC_COURSE:
                                result.courseResult = syncCourse();
                                break;
                        }
                    } catch (UpdateException e) {
                        log.error(e);
                    }
                }

                // Posted after all steps finish, whether or not any step failed.
                TaskRunner.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUpdated(result);
                    }
                });
            }
        });
    }

    /**
     * Each call appends a step, so repeating a call queues the step twice, but inputs are
     * overwritten and every run uses the latest values. The last of registerCourse (which forces
     * true) and syncCourse decides selectCourse.
     */
    public static class Builder {
        private User user;
        private Course course;
        private CourseModel courseToRegister;
        private boolean selectCourse;
        private List<UpdateStep> steps = new ArrayList<>();

        public Builder syncUser(User user) {
            steps.add(UpdateStep.USER);
            this.user = user;
            return this;
        }

        public Builder registerCourse(CourseModel courseToRegister) {
            steps.add(UpdateStep.REGISTER_COURSE);
            this.courseToRegister = courseToRegister;
            this.selectCourse = true;
            return this;
        }

        public Builder syncCourse(Course course, boolean selectCourse) {
            steps.add(UpdateStep.SYNC_COURSE);
            this.course = course;
            this.selectCourse = selectCourse;
            return this;
        }

        public DataUpdater build() {
            return new DataUpdater(this);
        }
    }
}
