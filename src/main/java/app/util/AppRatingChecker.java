/*
 * Decides whether to show the Google Play in-app review prompt and launches it when the rules
 * pass. showAppRatingIfEligible picks one rule set from its three flags: guess-game first, then
 * main screen, then preliminary. Each rule set first calls checkDays with its own cooldown against
 * the last-asked date kept in PreferenceStore. When the chosen rules pass, today's date is stored
 * as the new last-asked date and the review flow runs asynchronously: requestReviewFlow completes
 * into onReviewInfoReady, which launches the flow and logs its outcome through logReviewFlow.
 * Rejections are recorded as log extras rather than shown to the user.
 */
package app.util;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.data.Course;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.AwardUtilsCompat;
import io.selvotra.android.business.data.DataProvider;
import io.selvotra.android.business.data.LearningTotalsCompat;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.repository.ProgressRepository;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;

import app.logging2.ErrorReporter;

import app.model.DailyGoalProgress;
import app.model.HistoryDay;

import org.joda.time.Days;
import org.joda.time.LocalDate;

// Decides whether the user is asked for an app rating.
public class AppRatingChecker {
    /**
     * Collects the reason string for each decision through addExtra; there is one reporter per
     * instance, named after the class.
     */
    private ErrorReporter log;
    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static AppRatingChecker instance;

    public AppRatingChecker() {
        log = new ErrorReporter(getClass().getSimpleName());
    }

    /**
     * Returns true when the user was never asked (no stored date) or when at least minDays whole
     * days separate the stored date from today. The stored string is parsed as a LocalDate, which
     * matches the today.toString() value written by showAppRatingIfEligible. Example: asked 10
     * days ago with minDays 14 gives 10 < 14, so false; asked 14 days ago passes. A stored date
     * later than today gives a negative count and also fails.
     */
    private boolean checkDays(int minDays, LocalDate today) {
        // at least minDays since the last time asked
        String lastTime = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_APP_RATING_ASKED_TIME");
        if (lastTime != null) {
            LocalDate lastDate = new LocalDate(lastTime);
            // daysBetween counts complete days, so a second check on the same date as the last ask
            // yields 0.
            int days = Days.daysBetween(lastDate, today).getDays();
            log.addExtra("checkDays() " + days + " day of " + minDays);
            if (days < minDays) {
                return false;
            }
        }

        log.addExtra("checkDays() OK " + lastTime);
        return true;
    }

    /**
     * Subscriber rules. Any failing step logs its reason and returns false at once, so later
     * steps, including the card loop and the streak read, are not evaluated.
     */
    private boolean checkSubscribed(Course course, LocalDate today) {
        // checks for users who have bought a subscription
        if (SubscriptionsUtilCompat.isSubscriptionActive()) {
            if (!checkDays(30, today)) {
                return false;
            }
        } else {
            log.addExtra("checkSubscribed() not subscribed");
            return false;
        }

        // subscribed, check the requirements
        for (int i = 0; i < 3; i++) {
            final LocalDate targetDay;
            if (i > 0) {
                // for the two previous days at least 25 cards are needed
                targetDay = today.minusDays(i);
            } else {
                // today at least 10 cards are needed
                targetDay = today;
            }

            HistoryDay day = LearningTotalsCompat.getHistoryDayForTime(course, targetDay);

            final int requiredCards;
            if (i == 0) {
                requiredCards = 10;
            } else {
                requiredCards = 25;
            }

            // Both thresholds are compared against the day's count summed over all units.
            Integer totals = day.getAllUnits().getCount();
            if (totals < requiredCards) {
                log.addExtra("checkSubscribed() too few cards on " + targetDay.toString() + ": " + totals);
                return false;
            }
        }

        // active streak of at least 3
        long activeStreak = PreferenceStore.getInstance().getLong("io.selvotra.android.data.PS.KEY_CURRENT_SET_ACTIVE_STREAK", 0);
        if (activeStreak < 3) {
            log.addExtra("checkSubscribed() active streak too low " + activeStreak);
            return false;
        }

        log.addExtra("checkSubscribed() OK");
        return true;
    }

    /**
     * Preliminary path: only the cooldown applies, with no usage requirement at all.
     */
    private boolean checkMinimumDays(LocalDate today) {
        // at least 30 days since the last time asked
        if (!checkDays(30, today)) {
            return false;
        }
        return true;
    }

    /**
     * Heavy-learner rules, reached from the guess-game path only when checkSubscribed fails; every
     * threshold below must hold.
     */
    private boolean checkHeavyUsers(Course course, LocalDate today) {
        // at least 7 days since the last time asked
        if (!checkDays(7, today)) {
            return false;
        }

        // check if the user has at least 500 in total
        DailyGoalProgress goal = LearningTotalsCompat.getLearningTotals(course).getAllUnits();
        // When no overall totals exist the 500 check is skipped entirely. When the object exists
        // but its total is null, the total counts as 0 and the check fails.
        if (goal != null) {
            int variationCount = goal.getTotal() != null ? goal.getTotal() : 0;
            if (variationCount < 500) {
                log.addExtra("checkHeavyUsers() total " + variationCount + " of 500");
                return false;
            }
        }

        // check that the user completed at least 110 cards today
        HistoryDay day = LearningTotalsCompat.getHistoryDayForTime(course, today);
        Integer totalsToday = day.getAllUnits().getCount();
        if (totalsToday < 110) {
            log.addExtra("checkHeavyUsers() totalToday " + totalsToday + " of 110");
            return false;
        }

        log.addExtra("checkHeavyUsers() OK");
        return true;
    }

    private boolean checkPlaceholder(Course course, LocalDate today) {
        return false;
    }

    /**
     * Trial rules ignore the course and card totals; they need only the cooldown and an award
     * earned today.
     */
    private boolean checkTrialOrPretrial(LocalDate today) {
        // for pre-subscription/trial users
        if (SubscriptionsUtilCompat.isPreTrial() ||
                SubscriptionsUtilCompat.isOnTrial()) {
            if (!checkDays(14, today)) {
                return false;
            }
        } else {
            log.addExtra("checkTrialOrPretrial() not on trial/pretrial");
            return false;
        }

        // did they complete a set yet?
        int setsCompletedToday = AwardUtilsCompat.getAwardCountToday(ProgressRepository.Award.SET_COMPLETED);
        if (setsCompletedToday < 1) {
            log.addExtra("checkTrialOrPretrial() no set completed yet");
            return false;
        } else {
            log.addExtra("checkTrialOrPretrial() OK");
            return true;
        }
    }

    /**
     * Returns the shared checker, creating it on the first call.
     */
    public static AppRatingChecker getInstance() {
        if (instance == null) {
            instance = new AppRatingChecker();
        }

        return instance;
    }

    /**
     * Called when the review-info request completes. On failure nothing is shown and only the
     * outcome is logged. On success the ReviewInfo is passed straight to launchReviewFlow for the
     * same activity.
     */
    private void onReviewInfoReady(ReviewManager manager, BaseActivity activity, Task<ReviewInfo> task) {
        log.addExtra("checkShowAppRating() task: " + task.isSuccessful());
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            manager.launchReviewFlow(activity, reviewInfo)
                    .addOnCompleteListener(flowTask -> logReviewFlow(flowTask));
        }
    }

    /**
     * Records only whether the launched flow's task succeeded.
     */
    private void logReviewFlow(Task<Void> task) {
        log.addExtra("checkShowAppRating() flow: " + task.isSuccessful());
    }

    /**
     * Entry point. It requires the Play Store app and a current course. The flags then choose one
     * rule set, with guessGameChecks taking priority over isMainscreen, which takes priority over
     * preliminaryChecks. If none of the three flags is set, nothing is checked or shown.
     */
    public void showAppRatingIfEligible(BaseActivity activity, boolean isMainscreen, boolean guessGameChecks, boolean preliminaryChecks) {
        log.addExtra("checkShowAppRating() " + (isMainscreen ? "hubChecks" : (guessGameChecks ? "guessGameChecks" : "")));

        if (!SubscriptionsUtilCompat.isPlayStoreInstalled(DataProvider.getInstance().getContext())) {
            log.addExtra("checkShowAppRating() no play store");
            return;
        }

        // A single today value is used for every check and for the stored last-asked date, so all
        // comparisons refer to the same day.
        LocalDate today = new LocalDate();

        Course course = AccountManager.getInstance().getCourse();
        if (course == null) {
            log.addExtra("checkShowAppRating() no course");
            return;
        }

        boolean requirementsMet = false;
        if (guessGameChecks) {
            // Short-circuit OR: the heavy-user rules run only if the subscriber rules fail. So a
            // subscriber blocked by the 30-day cooldown can still qualify through the 7-day
            // heavy-user cooldown.
            requirementsMet = checkSubscribed(course, today) || checkHeavyUsers(course, today) || checkPlaceholder(course, today);
        } else if (isMainscreen) {
            requirementsMet = checkTrialOrPretrial(today);
        } else if (preliminaryChecks) {
            requirementsMet = checkMinimumDays(today);
        } else {
            log.addExtra("checkShowAppRating() checks not matching");
            return;
        }

        if (!requirementsMet) {
            return;
        }

        // The last-asked date is written before the review flow is even requested, so every
        // cooldown restarts from today whether or not the Play dialog later appears.
        PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_APP_RATING_ASKED_TIME", today.toString());

        log.addExtra("checkShowAppRating() SHOW");
        // The manager is created from the activity, and the same activity is used to launch the
        // flow once the review info arrives.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            onReviewInfoReady(manager, activity, task);
        });
    }
}
