package io.selvotra.android.utils;

import app.data.Course;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.data.TranslationSet;

/**
 * The older guess game's sessions, one a course. The main version's learning screen keeps its own
 * session state and opens none of these, so a course has no such session here and the older
 * doorslams show their texts without session figures, as their code does without a session.
 */
public class SessionManager {
    private static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** The signed-in account's current course, null without one. */
    public String getActiveCourseUuid() {
        Course course = AccountManager.getInstance().getCourse();
        return course != null ? course.uuid : null;
    }

    /** Null when the course has no older guess-game session. */
    public CourseSession getSession(String courseUuid) {
        return null;
    }

    public static class CourseSession {
        private final TranslationSet translationSet;

        public CourseSession(TranslationSet translationSet) {
            this.translationSet = translationSet;
        }

        public TranslationSet getTranslationSet() {
            return translationSet;
        }
    }
}
