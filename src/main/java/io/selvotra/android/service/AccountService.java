package io.selvotra.android.service;

import app.data.Course;
import io.selvotra.android.activity.BaseActivity;
import io.selvotra.android.business.repository.CoursesRepository;
import io.selvotra.android.business.utils.ThreadDispatcher;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The older screens' account calls, on the main version's repositories. Results go to the started
 * older screens (BaseActivity's hooks).
 */
public class AccountService {
    private static AccountService instance;

    public static synchronized AccountService getInstance() {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }

    /**
     * Registers the account for the course and syncs it (the main version's course activation),
     * then reports whether it worked.
     */
    public void switchToCourse(final String courseUuid) {
        ThreadDispatcher.getInstance().postBackground(new Runnable() {
            @Override
            public void run() {
                Course course = null;
                try {
                    final CoursesRepository repository = new CoursesRepository();
                    course = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> repository.activateCourse(courseUuid, continuation));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                BaseActivity.notifySwitchToCourseResult(course != null, courseUuid);
            }
        });
    }
}
