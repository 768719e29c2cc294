package io.selvotra.android.base.utils;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.Course;
import app.model.HistoryAwardObject;
import app.model.HistoryDay;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.LearningTotalsCompat;

/**
 * Completed sets of the active course, read from the learning history the app syncs: each day
 * holds an award of the stat's name for every set finished that day, with the set's figures.
 */
public final class SetStats {
    /** Sets a week that the set doorslams count towards, one a day at most. */
    public static final int WEEK_GOAL = 4;

    public enum StatType {
        SET_COMPLETED("set_completed");

        final String awardName;

        StatType(String awardName) {
            this.awardName = awardName;
        }
    }

    private SetStats() {
    }

    private static List<HistoryDay> history() {
        Course course = AccountManager.getInstance().getCourse();
        if (course == null) {
            return Collections.emptyList();
        }
        return LearningTotalsCompat.getHistory(course);
    }

    private static List<HistoryAwardObject> awards(HistoryDay day, StatType type) {
        List<HistoryAwardObject> found = new ArrayList<>();
        if (day.getAwardsObjects() != null) {
            for (HistoryAwardObject award : day.getAwardsObjects()) {
                if (type.awardName.equals(award.getAwardName())) {
                    found.add(award);
                }
            }
        }
        return found;
    }

    /** Sets completed in the week (Monday to Sunday) that holds the given day, at most one a day. */
    public static int getCountForWeek(StatType type, LocalDate day) {
        LocalDate start = day.withDayOfWeek(DateTimeConstants.MONDAY);
        LocalDate end = start.plusDays(6);
        int count = 0;
        for (HistoryDay d : history()) {
            if (d.getTs() == null) {
                continue;
            }
            LocalDate date = new LocalDate(d.getTs());
            if (!date.isBefore(start) && !date.isAfter(end)) {
                count += Math.min(1, awards(d, type).size());
            }
        }
        return count;
    }

    public static int getCount(StatType type) {
        int count = 0;
        for (HistoryDay d : history()) {
            count += awards(d, type).size();
        }
        return count;
    }

    /** The figures of the last set completed, or null when none is. */
    public static HistoryAwardObject getLatestStats(StatType type) {
        HistoryAwardObject latest = null;
        LocalDate latestDate = null;
        for (HistoryDay d : history()) {
            List<HistoryAwardObject> found = awards(d, type);
            if (found.isEmpty() || d.getTs() == null) {
                continue;
            }
            LocalDate date = new LocalDate(d.getTs());
            if (latestDate == null || !date.isBefore(latestDate)) {
                latestDate = date;
                latest = found.get(found.size() - 1);
            }
        }
        return latest;
    }

    /** The week's goal can still be met with one set on each day left after today. */
    public static boolean isTodayGoalAchievable() {
        int count = getCountForWeek(StatType.SET_COMPLETED, new LocalDate(ViewHelper.getCurrentTime()));
        return WEEK_GOAL - count <= ViewHelper.getDaysLeftInWeek();
    }
}
