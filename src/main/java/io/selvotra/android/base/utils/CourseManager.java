package io.selvotra.android.base.utils;

import app.data.Course;
import io.selvotra.android.base.data.model.CourseInfo;
import io.selvotra.android.business.data.AccountManager;
import texts.StringIds;

/**
 * Looks up the signed-in user's courses for the older screens.
 */
public final class CourseManager {
    private static CourseManager instance;

    private CourseManager() {
    }

    public static synchronized CourseManager getInstance() {
        if (instance == null) {
            instance = new CourseManager();
        }
        return instance;
    }

    /**
     * The user's course with this UUID, or null when no one is signed in or the user has no such
     * course. The stored courses carry no type and no level texts, so the type stays null and the
     * level texts are the app's own level names.
     */
    public CourseInfo getCourse(String uuid) {
        Course course = AccountManager.getInstance().findCourse(uuid);
        if (course == null) {
            return null;
        }
        CourseInfo info = new CourseInfo();
        info.sourceLanguage = course.sourceLanguage;
        info.targetLanguage = course.targetLanguage;
        info.beginnerXml = StringIds.levelBeginner;
        info.advancedXml = StringIds.levelAdvanced;
        return info;
    }
}
