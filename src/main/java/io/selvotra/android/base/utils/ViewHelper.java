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

    /** An upsell shows when it has content and the user has no subscription yet. */
    public static boolean isUpsellVisible(android.content.Context context, io.selvotra.android.data.Upsell upsell) {
        return upsell.getContent() != null && !AccountManager.getInstance().isPremium();
    }

    /** A product's name as the store shows it: its product_names list item, else the name. */
    public static CharSequence getProductLabel(android.content.Context context, String name) {
        String label = new app.guessinput.MarkupParser(context).getListItem(R.string.product_names, name);
        return label != null ? label : name;
    }

    /** The amount in the currency, as the device's locale writes prices. */
    public static String formatPrice(String amount, String currency) {
        return billing.SubscriptionRepository.Companion.formatPrice(currency, amount);
    }

    /** A subscription's length (an ISO-8601 period such as "P6M") in months, as "months". */
    public static java.util.HashMap<String, String> getDurationArgs(String duration) {
        org.joda.time.Period period = org.joda.time.Period.parse(duration);
        java.util.HashMap<String, String> args = new java.util.HashMap<>();
        args.put("months", String.valueOf(period.getYears() * 12 + period.getMonths()));
        return args;
    }

    /** The app link that opens the store's paywall (SelvotraUriTargetActivity's "store"). */
    public static android.net.Uri getUpgradeUri() {
        return android.net.Uri.parse("selvotra://store");
    }

    /** Whether the store's paywall can't be dismissed: the public config's "hard-paywall" flag. */
    public static boolean isHardPaywall() {
        Boolean hard = io.selvotra.android.business.data.PublicConfig.getInstance().getBooleanConfig("hard-paywall");
        return hard != null && hard;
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
        java.util.Set<LocalDate> studied = studiedDays();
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

    /** Days of this week (Monday up to today) with study. */
    public static int getWeeklyDaysAchieved() {
        LocalDate today = new LocalDate(getCurrentTime());
        LocalDate monday = today.withDayOfWeek(org.joda.time.DateTimeConstants.MONDAY);
        int days = 0;
        for (LocalDate day : studiedDays()) {
            if (!day.isBefore(monday) && !day.isAfter(today)) {
                days++;
            }
        }
        return days;
    }

    /** The days of the active course's history with at least one card answered. */
    private static java.util.Set<LocalDate> studiedDays() {
        java.util.Set<LocalDate> studied = new java.util.HashSet<>();
        Course course = AccountManager.getInstance().getCourse();
        if (course == null) {
            return studied;
        }
        for (HistoryDay day : LearningTotalsCompat.getHistory(course)) {
            if (day.getTs() != null && day.getAllUnits() != null && day.getAllUnits().getCount() != null
                    && day.getAllUnits().getCount() > 0) {
                studied.add(new LocalDate(day.getTs()));
            }
        }
        return studied;
    }
}
