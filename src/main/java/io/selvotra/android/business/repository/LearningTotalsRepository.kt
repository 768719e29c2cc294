/*
 * Serves per-course learning totals and history by delegating to one cached LearningTotalsProvider
 * per course id, which the static companion creates on first use and shares across every instance
 * of this class. Instance methods read snapshots, history days and totals from that provider,
 * while wordAnswered recomputes the totals after each answer. It then uses the fresh numbers to
 * fire one-time analytics events, keep per-set answer streaks in PreferenceStore and clear the
 * stored reminder id. The companion also builds zeroed history records and starts background
 * stores on the shared DataProvider scope.
 */
package io.selvotra.android.business.repository

import app.analytics2.Analytics
import android.text.TextUtils
import app.data.Course
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.NamedValue
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.repository.LearningTotalsProvider.Snapshot
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.SpeechAvailability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging2.ErrorReporter
import app.model.DailyGoalProgress
import app.model.FlipCounts
import app.model.HistoryAwardObject
import app.model.HistoryDay
import app.model.LearningTotals
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate

class LearningTotalsRepository {
    private val logger: ErrorReporter = ErrorReporter(LearningTotalsRepository::class.java.simpleName)

    suspend fun getHistory(course: Course): List<HistoryDay> {
        return getRepository(course).getLearningTotals().history
    }

    // counts the days whose units reach the minimum
    suspend fun getActiveDays(course: Course, minimumActiveUnits: Int): Int {
        // Reads the whole course history, so the result depends on how many days the provider
        // holds, not just the current week.
        val hlist = getHistory(course)
        var dc = 0

        for (hd in hlist) {
            // A day whose all-units record or count is null counts as 0 units, so it only passes a
            // minimum of 0 or less.
            var al = hd.getAllUnits()?.getCount() ?: 0
            // A day below the minimum adds 0, otherwise 1, so counts 60, 20, 50
            // with a minimum of 50 give 2.
            if (al >= minimumActiveUnits) {
                dc += 1
            }
        }

        return dc
    }

    suspend fun getHistoryDay(course: Course, day: LocalDate): HistoryDay {
        return getRepository(course).getHistoryDayForTime(day)
    }

    suspend fun getLearningTotals(course: Course): LearningTotals {
        return getRepository(course).getLearningTotals().learningTotals
    }

    suspend fun getLearningState(course: Course): Snapshot {
        return getRepository(course).getLearningTotals()
    }

    suspend fun observeLearningTotals(course: Course, callback: suspend (Snapshot) -> Unit) {
        // Suspends for as long as the provider's snapshot flow is collected; null snapshots are
        // skipped, so the callback only ever sees real values.
        getRepository(course).snapshots.collect { s: Snapshot? ->
            if (s != null) {
                callback(s)
            }
        }
    }

    suspend fun wordAnswered(card: Card) {
        withContext(Dispatchers.Default) {
            val pr = ProgressRepository()
            val c = card.course
            // Totals are recomputed before they are read below, so every check here sees counts
            // that already include the card just answered.
            getRepository(card.course).updateLearningTotals()
            val totals = getLearningTotals(c)
            val ta = totals.getAllUnits()
            // LocalDate() is today in the device's default zone, while the registration check
            // further down uses server-offset time.
            val hd = getHistoryDay(c, LocalDate())
            // Today's card count, with 0 when the day has no all-units record; the reminder check
            // at the end relies on it even when the totals block is skipped.
            val ca = hd.getAllUnits()?.getCount() ?: 0

            // track cards
            if (ta != null) {
                val tai = ta.getCount()
                ErrorReporter.addBreadcrumb("Tracking user cards... user has done $tai total cards, and today $ca cards")
                // user has answered their first card
                if (tai != null) {
                    if (tai == 1) {
                        // The stored flag makes this event fire at most once, even if the total
                        // later returns to 1.
                        if (!PreferenceStore.getInstance().isEventReported(Analytics.FIRST_CARD_ANSWERED)) {
                            Analytics.logEvent(DataProvider.holder.context, Analytics.FIRST_CARD_ANSWERED, null)
                            PreferenceStore.getInstance().setEventReported(Analytics.FIRST_CARD_ANSWERED)
                        }
                    }
                }
                // check for total cards done within a week of registration
                if (!TextUtils.isEmpty(c.registrationDate)) {
                    // if so, check if the timestamp of registration is within a week
                    val regDate = DateTime(c.registrationDate)
                    val serverNow = AppUtils.applyServerOffset(DateTime())
                    // Whole calendar days between the two local dates: registering yesterday gives
                    // 1, so days 0 through 6 count as the first week.
                    val days = Days.daysBetween(regDate.toLocalDate(), serverNow.toLocalDate()).days
                    ErrorReporter.addBreadcrumb("days between registration and today: $days")
                    // if the user registered in the last 7 days, track their cards / week
                    if (days < 7) {
                        // Only an exact count of 50 triggers the event, so it fires on the 50th
                        // card of a day and not on later cards. Three past days at 50 or more give
                        // the name user50cards3xweek1.
                        if (ca == 50) {
                            val activeDays = getActiveDays(c, 50)
                            Analytics.trackEvent("NewUsers", "user50cards" + activeDays + "xweek1", null)
                        }
                    }
                }
                // Cards answered so far in the current set: today's count minus the set card count
                // from ProgressRepository. For example, 31 today and 30 gives 1, so this is the
                // set's first card.
                var currentSetCards = (if (hd.getAllUnits() != null) hd.getAllUnits().getCount() else 0) - pr.getSetCardCount(hd)
                ErrorReporter.addBreadcrumb("currentSetCards: $currentSetCards")
                // On the first card of a set both streaks go back to 0 before this answer is
                // applied, so a correct first answer starts them at 1.
                if (currentSetCards == 1) {
                    ErrorReporter.addBreadcrumb("resetting set streak stats")
                    PreferenceStore.getInstance().putLong2("io.selvotra.android.data.PS.KEY_CURRENT_SET_MAX_STREAK", 0)
                    PreferenceStore.getInstance().putLong2("io.selvotra.android.data.PS.KEY_CURRENT_SET_ACTIVE_STREAK", 0)
                }
                // isCorrect is compared with true, so a null result takes the else branch and
                // breaks the streak.
                if (card.result.isCorrect == true) {
                    var activeStreak = PreferenceStore.getInstance().getLong2("io.selvotra.android.data.PS.KEY_CURRENT_SET_ACTIVE_STREAK", 0)
                    activeStreak += 1;
                    PreferenceStore.getInstance().putLong2("io.selvotra.android.data.PS.KEY_CURRENT_SET_ACTIVE_STREAK", activeStreak)
                    var maxStreak = PreferenceStore.getInstance().getLong2("io.selvotra.android.data.PS.KEY_CURRENT_SET_MAX_STREAK", 0)
                    // The max only rises: active 4 and max 4 become 5 and 5 on a correct answer,
                    // and a wrong answer then resets active to 0 but keeps max at 5.
                    if(activeStreak > maxStreak) {
                        PreferenceStore.getInstance().putLong2("io.selvotra.android.data.PS.KEY_CURRENT_SET_MAX_STREAK", activeStreak)
                        maxStreak = activeStreak
                    }
                    ErrorReporter.addBreadcrumb("activeStreak: $activeStreak")
                    ErrorReporter.addBreadcrumb("maxStreak: $maxStreak")
                } else {
                    PreferenceStore.getInstance().putLong2("io.selvotra.android.data.PS.KEY_CURRENT_SET_ACTIVE_STREAK", 0)
                }

                // offer voice input once the user has done 75 cards
                if (SpeechAvailability.getInstance().isAvailable(DataProvider.holder.context) && PreferenceStore.getInstance().getBoolean2(
                        "io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED",
                        true
                    ) && tai != null && tai == 75 && !PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_VOICE_INPUT_DOORSLAM_SHOWN", false)
                ) {
                    NamedValue.addValue(c, "speech_input", null)
                    PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_VOICE_INPUT_DOORSLAM_SHOWN", true)
                }
            }
            // clear the last reminder id once today's cards reach the reminder threshold
            val reminderThreshold = ProgressRepository.getReminderThreshold()
            // Runs even when the totals have no all-units record, because ca falls back to 0.
            if (ca >= reminderThreshold) {
                PreferenceStore.getInstance().removeValue("io.selvotra.android.data.PS.KEY_LAST_LEARNING_REMINDER_ID")
            }
        }
    }

    companion object {
        /**
         * Keyed by courseId and held in the companion, so all instances and the static helpers
         * share one provider per course until clearRepositories runs.
         */
        private val repositories: HashMap<String, LearningTotalsProvider> = HashMap()

        private fun getRepository(course: Course): LearningTotalsProvider {
            var repository = repositories[course.courseId]
            // A provider is built only on a cache miss; later calls with another Course object
            // that has the same id get the same provider, still holding its first course.
            if (repository == null) {
                repository = LearningTotalsProvider(course)
                repositories[course.courseId] = repository
            }
            return repository
        }

        fun createEmptyTotals(): FlipCounts {
            val totals = FlipCounts()
            totals.setCount(0)
            totals.setTotal(0)

            return totals
        }

        fun createHistoryDay(date: LocalDate): HistoryDay {
            val hd = HistoryDay()

            // Joda's LocalDate.toString gives the ISO yyyy-MM-dd form, which becomes the day's
            // timestamp.
            hd.setTs(date.toString())
            hd.setRepeatUnits(createEmptyCounts())
            hd.setAllUnits(createEmptyCounts())
            hd.setNewUnits(createEmptyCounts())
            hd.setFlips(createEmptyTotals())
            hd.setStudyTime(0)
            hd.setKicks(0)
            hd.setAwardsObjects(ArrayList<HistoryAwardObject>())

            return hd
        }

        fun createEmptyCounts(): DailyGoalProgress {
            val counts = DailyGoalProgress()
            counts.setCount(0)
            counts.setTotal(0)
            counts.setCorrect(0)
            return counts
        }

        @JvmStatic
        fun refreshCourse(course: Course) {
            // Swaps the cached provider's course for the given one before recomputing, unlike
            // resetCourse, which recomputes with the course already held.
            getRepository(course).run { setCourse(course); updateLearningTotals() }
        }

        @JvmStatic
        fun clearRepositories() {
            // The next call for any course then builds a new provider from scratch.
            repositories.clear()
        }

        @JvmStatic
        fun storeHistoryDay(course: Course, hd: HistoryDay) {
            // Returns before the store finishes, because the work runs as a coroutine on the
            // shared DataProvider scope.
            DataProvider.holder.scope.launch {
                getRepository(course).storeHistoryDay(hd)
            }
        }

        @JvmStatic
        fun storeTotals(course: Course, totals: LearningTotals) {
            // Like storeHistoryDay, this hands the write to the shared scope and does not wait for
            // it.
            DataProvider.holder.scope.launch {
                getRepository(course).storeTotals(totals)
            }
        }

        @JvmStatic
        fun resetCourse(course: Course) {
            // Recomputes with the provider's existing course; if no provider is cached yet, one is
            // created for this course first.
            getRepository(course).updateLearningTotals()
        }
    }
}
