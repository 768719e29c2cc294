package io.selvotra.android.utils;

import app.data.Course;
import io.selvotra.android.data.CourseStats;

/**
 * Hands the older screens a course's level figures. The main version's courses and its server
 * carry no course levels (no level word thresholds, no unlocked levels), so a course has no stats
 * here and the levels screen closes as its code does for a course without levels.
 */
public class CourseStatsManager {
    private static CourseStatsManager instance;

    public static synchronized CourseStatsManager getInstance() {
        if (instance == null) {
            instance = new CourseStatsManager();
        }
        return instance;
    }

    /** Null when there is no course or the course carries no levels. */
    public CourseStats getCourseStats(Course course) {
        return null;
    }
}
