package io.selvotra.android.utils;

import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;
import app.data.Course;
import app.model.CourseState2;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.data.model.Lesson;

/**
 * The account's courses for the older products list. The main version keeps the payment status
 * with the account, not with each course, so every course carries the account's.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The stored courses of the account; none when no one is signed in. */
    public static List<Lesson> getLessons() {
        List<Lesson> lessons = new ArrayList<>();
        if (AccountManager.getInstance().getAccount() == null) {
            return lessons;
        }

        String status = null;
        if (AccountManager.getInstance().isPremium()) {
            status = CourseState2.PaymentStatus.PAID.toString();
        } else if (AccountManager.getInstance().isTrial()) {
            status = CourseState2.PaymentStatus.TRIAL.toString();
        }

        for (Course course : AppDatabase.getInstance().queryList(Course.class, null, null, null, null)) {
            Lesson lesson = new Lesson();
            lesson.sourceLanguage = course.getLanguageFrom();
            lesson.variationCategories = status;
            lesson.active = course.active != null && course.active == 1L;
            lessons.add(lesson);
        }
        return lessons;
    }

    public static boolean isLessonActive(Lesson lesson) {
        return lesson.active;
    }
}
