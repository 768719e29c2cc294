package io.selvotra.android.utils;

import app.data.Course;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.data.CourseStats;
import io.selvotra.android.data.Progress;
import io.selvotra.android.data.TranslationSet;

/**
 * The older guess game's sessions, one a course: the signed-in account's current course, with its
 * progress computed from the main version's data (words learned of the course's words, and its
 * word-count level from CourseStatsManager).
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

    /** Null when the course is not the current one. */
    public CourseSession getSession(String courseUuid) {
        Course course = AccountManager.getInstance().getCourse();
        if (course == null || !course.uuid.equals(courseUuid)) {
            return null;
        }
        CourseStats stats = CourseStatsManager.getInstance().getCourseStats(course);
        CourseStats.LevelsInfo level = stats.getLevelsInfo();
        Progress progress = new Progress(stats.getWordsLearned(), course.words != null ? course.words.intValue() : 0,
                new Progress.LevelInfo(level.getCurrentLevel(), level.getCurrentLevelWords(), level.getLevelWords(), level.getCorrectRate()));
        return new CourseSession(new TranslationSet(progress));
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
