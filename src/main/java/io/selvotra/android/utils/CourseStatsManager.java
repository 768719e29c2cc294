package io.selvotra.android.utils;

import app.data.Course;
import app.model.DailyGoalProgress;
import app.model.LearningTotals;
import io.selvotra.android.business.data.LearningTotalsCompat;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.data.CourseStats;
import io.selvotra.android.learn.model.FastTrackingEndViewModel;

/**
 * Hands the older screens a course's level figures, computed from the main version's data: the
 * words learned as its totals count them, and its word-count levels (the placement test's levels,
 * numbered from 1: Beginner from 0 words, A1 from 300, A2 from 600, ...).
 */
public class CourseStatsManager {
    private static CourseStatsManager instance;

    public static synchronized CourseStatsManager getInstance() {
        if (instance == null) {
            instance = new CourseStatsManager();
        }
        return instance;
    }

    /** Null when there is no course. */
    public CourseStats getCourseStats(Course course) {
        if (course == null) {
            return null;
        }
        LearningTotals totals = LearningTotalsCompat.getLearningTotals(course);
        int words = AppUtils.sumCounts(totals);
        FastTrackingEndViewModel.Result.Level[] levels = FastTrackingEndViewModel.Result.Level.values();
        int current = 0;
        while (current + 1 < levels.length && words >= levels[current + 1].getCount()) {
            current++;
        }
        int start = levels[current].getCount();
        // The next level's words counted from the current level's start; the last level has none.
        int next = current + 1 < levels.length ? levels[current + 1].getCount() - start : words - start;
        // The words of the level completed last, the one below the current.
        int levelWords = current > 0 ? start - levels[current - 1].getCount() : 0;
        DailyGoalProgress answers = totals.getAllUnits();
        float correctRate = answers != null && answers.getTotal() != null && answers.getTotal() > 0 && answers.getCorrect() != null
                ? answers.getCorrect() / (float) answers.getTotal() : 0f;
        return new CourseStats(words, new CourseStats.LevelsInfo(current + 1, levels.length, current + 1,
                words - start, next, levelWords, correctRate));
    }
}
