package io.selvotra.android.base.utils;

import org.joda.time.LocalDate;

import io.selvotra.android.R;
import io.selvotra.android.base.view.SelvotraTextView;

import app.data.Course;
import app.model.HistoryDay;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.LearningTotalsCompat;

/**
 * Time and progress figures that the older screens show: the clock, the days left in the week
 * and the study streak of the active course.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** The note on renewals and cancelling under the payment screens' buttons. */
    public static void setupDisclaimerText(SelvotraTextView view) {
        view.setXml(R.string.disclaimer_upsell_text);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Days after today up to Sunday: 6 on a Monday, 0 on a Sunday. */
    public static int getDaysLeftInWeek() {
        return 7 - new LocalDate(getCurrentTime()).getDayOfWeek();
    }

    /**
     * Consecutive days with study, counted back from today (or from yesterday while today has
     * none yet).
     */
    public static int getStreak() {
        Course course = AccountManager.getInstance().getCourse();
        if (course == null) {
            return 0;
        }
        java.util.Set<LocalDate> studied = new java.util.HashSet<>();
        for (HistoryDay day : LearningTotalsCompat.getHistory(course)) {
            if (day.getTs() != null && day.getAllUnits() != null && day.getAllUnits().getCount() != null
                    && day.getAllUnits().getCount() > 0) {
                studied.add(new LocalDate(day.getTs()));
            }
        }
        LocalDate day = new LocalDate(getCurrentTime());
        if (!studied.contains(day)) {
            day = day.minusDays(1);
        }
        int streak = 0;
        while (studied.contains(day)) {
            streak++;
            day = day.minusDays(1);
        }
        return streak;
    }
}
