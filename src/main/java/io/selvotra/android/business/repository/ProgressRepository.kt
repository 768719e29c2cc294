package io.selvotra.android.business.repository

import app.data.Course
import app.model.HistoryAwardObject
import app.model.HistoryDay
import datasource.local.CoursesLocalDataSource
import io.selvotra.android.business.data.ParameterStore
import org.joda.time.LocalDate
import request.AwardRequest

/**
 * The user's progress in sets: a set is completed each time the daily cards goal (the set size)
 * is answered, and each completed set is an award in that day's history. Counts, streaks and
 * goals are read from the current course's history days.
 */
class ProgressRepository {

    enum class Award(val award: String) {
        SET_COMPLETED("set_completed"),
    }

    private val learningTotals = LearningTotalsRepository()

    /** The awards of that name on one day. */
    fun getAwardCountAt(award: Award, day: HistoryDay): Int {
        return day.awardsObjects?.count { it.awardName == award.award } ?: 0
    }

    fun getDailyCount(award: Award, day: HistoryDay): Int = getAwardCountAt(award, day)

    fun computeAward(award: Award, day: HistoryDay): Int = getAwardCountAt(award, day)

    /** The cards counted in the day's completed sets. */
    fun getSetCardCount(day: HistoryDay): Int {
        return day.awardsObjects
            ?.filter { it.awardName == Award.SET_COMPLETED.award }
            ?.sumOf { it.cardsCompleted ?: 0 } ?: 0
    }

    fun countDoneUnits(day: HistoryDay): Int = getSetCardCount(day)

    /**
     * True for the card that completes a set: today's count comes to a whole number of sets (the
     * server's award for it comes with a later sync).
     */
    fun isDailyGoalReached(course: Course, today: HistoryDay): Boolean {
        val count = today.allUnits?.count ?: 0
        val setSize = loadSetSize()
        return setSize > 0 && count > 0 && count % setSize == 0
    }

    /**
     * True while the current course's sync state is "1": the course sync's state (its bookmark)
     * when the server finds the day's sets overdone, the mark that markCoursePending sets too.
     */
    suspend fun isStudyLimitReached(): Boolean = currentCourse()?.syncState == "1"

    suspend fun getAwardCountToday(award: Award): Int {
        val course = currentCourse() ?: return 0
        return getAwardCountAt(award, learningTotals.getHistoryDay(course, LocalDate()))
    }

    /** Days on or before date (all days when null) that hold the award, newest first. */
    suspend fun getDaysWithAward(award: Award, date: LocalDate?): ArrayList<HistoryDay> {
        val course = currentCourse() ?: return ArrayList()
        val days = learningTotals.getHistory(course)
            .filter { getAwardCountAt(award, it) > 0 && (date == null || !dayOf(it).isAfter(date)) }
            .sortedByDescending { dayOf(it) }
        return ArrayList(days)
    }

    /** Consecutive days up to today (or up to yesterday when today holds none yet) with the award. */
    suspend fun getStreakToday(award: Award): Int {
        val days = getDaysWithAward(award, null).map { dayOf(it) }.toSet()
        var day = LocalDate()
        if (!days.contains(day)) day = day.minusDays(1)
        var streak = 0
        while (days.contains(day)) {
            streak++
            day = day.minusDays(1)
        }
        return streak
    }

    suspend fun getWeeklyCount(award: Award, weekStart: LocalDate): Int {
        val course = currentCourse() ?: return 0
        val weekEnd = weekStart.plusDays(7)
        return learningTotals.getHistory(course)
            .filter { val d = dayOf(it); !d.isBefore(weekStart) && d.isBefore(weekEnd) }
            .sumOf { getAwardCountAt(award, it) }
    }

    suspend fun getTotalCount(award: Award): Int {
        val course = currentCourse() ?: return 0
        return learningTotals.getHistory(course).sumOf { getAwardCountAt(award, it) }
    }

    suspend fun countAwards(award: Award): Int = getTotalCount(award)

    suspend fun computeAwardTotal(award: Award): Int = getTotalCount(award)

    companion object {
        /** Cards in a set when the user has chosen no daily cards goal. */
        private const val DEFAULT_SET_SIZE = 10

        @JvmStatic
        fun toAwardObject(event: AwardRequest): HistoryAwardObject {
            val award = HistoryAwardObject()
            award.awardName = event.awardName
            award.cardsCompleted = event.cardsCompleted
            award.newCards = event.newCards
            award.correctRepeatedCards = event.correctRepeatedCards
            award.wrongRepeatedCards = event.wrongRepeatedCards
            award.setTimeElapsed(event.timeElapsed)
            award.setMaxCorrectStreak(event.maxCorrectStreak)
            return award
        }

        /** The daily cards goal: the number of cards in a set. */
        @JvmStatic
        fun loadSetSize(): Int {
            return ParameterStore.getInstance().getInt(ParameterStore.DYNAMIC_GOALS_DAILY_CARDS_GOAL_KEY, DEFAULT_SET_SIZE)
        }

        @JvmStatic
        fun getSetSize(): Int = loadSetSize()

        @JvmStatic
        fun getSetLength(): Int = loadSetSize()

        @JvmStatic
        fun getDailyGoal(): Int = loadSetSize()

        /** Today's cards after which no learning reminder is due: one set. */
        @JvmStatic
        fun getReminderThreshold(): Int = loadSetSize()

        /** The cards answered today in the current course. */
        @JvmStatic
        suspend fun getProgress(): Int {
            val course = currentCourse() ?: return 0
            return LearningTotalsRepository().getHistoryDay(course, LocalDate()).allUnits?.count ?: 0
        }

        /** The current daily cards goal, as the goal sheet's seek bar takes it (10..200 cards). */
        @JvmStatic
        suspend fun getCurrentDailyGoal(): Int = loadSetSize()

        @JvmStatic
        suspend fun calculateStreak(): Int = ProgressRepository().getStreakToday(Award.SET_COMPLETED)

        private suspend fun currentCourse(): Course? {
            val uuid = ParameterStore.getInstance().getString(ParameterStore.CURRENT_COURSE_UUID_KEY) ?: return null
            return CoursesLocalDataSource().getCourse(uuid)
        }

        private fun dayOf(day: HistoryDay): LocalDate = LocalDate(day.ts)
    }
}
