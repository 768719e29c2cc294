/*
 * Builds the end-of-set summary and the follow-up prompts for the active course. On creation, a
 * coroutine loads either lifetime totals or today's history, depending on the simplified flag. It
 * publishes the resulting SetSummary through summary, or null when no course is active. Building
 * that summary fires one analytics screen event per view model. Later the screen calls action with
 * the summary, which runs the suspend checks in order and publishes an Action through action.
 */
package insights.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.analytics2.MixpanelAnalytics
import app.data.Course
import app.event.SingleLiveEvent
import app.model.HistoryDay
import app.model.LearningTotals
import app.speech.SpeechViewModel
import billing.SubscriptionRepository
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.ProgressRepository
import kotlinx.coroutines.launch
import kotlin.random.Random
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * The simplified flag picks the data source for the summary and also gates the daily-goal prompt.
 */
class SetCompletedSimplifiedViewModel(private val simplified: Boolean) : SpeechViewModel() {
    private val courseRepository: CoursesRepository = CoursesRepository()
    private val statsRepository: LearningTotalsRepository = LearningTotalsRepository()
    private val progressRepository: ProgressRepository = ProgressRepository()
    private val subscriptionRepository: SubscriptionRepository = SubscriptionRepository()
    private val summaryLiveData: MutableLiveData<SetSummary?> = MutableLiveData()
    private val actionLiveData: SingleLiveEvent<Action?> = SingleLiveEvent()
    /**
     * This is read and set from the SetSummary inner-class init, so the analytics event fires at
     * most once per view model instance.
     */
    private var summaryLogged: Boolean = false

    init {
        // viewModelScope runs on the main dispatcher, which is why the LiveData values can be set
        // with setValue rather than postValue.
        viewModelScope.launch {
            val course = courseRepository.activeCourse

            // Observers treat a null summary as no active course; nothing else is loaded in that
            // case.
            if (course == null) {
                summaryLiveData.value = null
                return@launch
            }

            var correctRate: Int
            val setLength: Int
            var cardsAnswered: Int
            var newWordsTotal: Int
            var newWordsCorrect: Int
            val timeSpent: Long
            var flipsTotal: Int
            var flipsCorrect: Int
            val wordsToStudy: Int

            if (!simplified) {
                val totals: LearningTotals = statsRepository.getLearningTotals(course)
                cardsAnswered = totals.allUnits?.total ?: 0
                // This is an integer percentage that truncates, so 7 correct of 9 gives 700 / 9 =
                // 77. A null or zero total yields 0 instead of dividing by zero.
                correctRate = totals.allUnits.let { if (it != null && it.total > 0) it.correct * 100 / it.total else 0 }
                newWordsTotal = totals.newUnits?.total ?: 0
                newWordsCorrect = totals.newUnits?.correct ?: 0
                timeSpent = (totals.studyTime ?: 0).toLong()
                flipsTotal = totals.flips?.total ?: 0
                flipsCorrect = totals.flips?.correctFlips ?: 0
                wordsToStudy = totals.mistakenWordCount ?: 0

                // In this branch the set length is fixed at 10. The arguments are positional, so
                // any new SetSummary field must be inserted at the matching position in both
                // branches.
                summaryLiveData.setValue(SetSummary(
                    course,
                    10,
                    cardsAnswered,
                    newWordsTotal,
                    newWordsCorrect,
                    correctRate,
                    timeSpent,
                    flipsTotal - flipsCorrect,
                    wordsToStudy,
                    flipsTotal,
                    flipsCorrect))
            } else {
                // LocalDate() is today in the default time zone, so only today's history for the
                // course feeds the simplified summary.
                val today: HistoryDay = statsRepository.getHistoryDay(course, LocalDate())
                // Unlike the full branch, the set length here comes from ProgressRepository
                // instead of the constant 10.
                setLength = ProgressRepository.getSetLength()
                cardsAnswered = today.allUnits?.total ?: 0
                correctRate = today.allUnits.let { if (it != null && it.total > 0) it.correct * 100 / it.total else 0 }
                newWordsTotal = today.newUnits?.total ?: 0
                newWordsCorrect = today.newUnits?.correct ?: 0
                timeSpent = (today.studyTime ?: 0).toLong()
                flipsTotal = today.flips?.total ?: 0
                flipsCorrect = today.flips?.correctFlips ?: 0
                wordsToStudy = today.mistakenWordCount ?: 0

                summaryLiveData.setValue(SetSummary(
                    course,
                    setLength,
                    cardsAnswered,
                    newWordsTotal,
                    newWordsCorrect,
                    correctRate,
                    timeSpent,
                    flipsTotal - flipsCorrect,
                    wordsToStudy,
                    flipsTotal,
                    flipsCorrect))
            }
        }
    }

    private suspend fun isShowDailyGoal(): Boolean {
        if (!simplified) {
            return false
        }

        // The daily-goal prompt shows only while at most one SET_COMPLETED award exists, for
        // example on the first completed set.
        return progressRepository.countAwards(ProgressRepository.Award.SET_COMPLETED) <= 1
    }

    private suspend fun isShowStudyLimit(): Boolean {
        return progressRepository.isStudyLimitReached()
    }

    private suspend fun isShowFeedbackSurvey(course: Course): Boolean {
        val ts: DateTime? = ParameterStore.getInstance().getDateTime(ParameterStore.GUESS_FEEDBACK_SURVEY_SHOWN_TS_KEY)
        logger.debug("isShowFeedbackSurvey() $ts")
        if (ts != null) {
            // Once the survey timestamp is stored, the survey becomes due again after 180 or more
            // whole days have passed since it.
            return Days.daysBetween(ts, DateTime()).days >= 180
        }

        // Lifetime totals are read here even in simplified mode, so a first survey needs 400
        // answered cards on the course overall.
        val completed: Int = statsRepository.getLearningTotals(course).allUnits?.total ?: 0
        logger.debug("isShowFeedbackSurvey() $completed")

        return completed >= 400
    }

    private suspend fun isShowPay(): Boolean {
        // When no resubscribe offer is available, the pay screen is never shown. When one is
        // available, a coin flip seeded with the current time decides.
        if (subscriptionRepository.isResubscribeOfferAvailable()) {
            // only in 50% of cases
            return Random(System.currentTimeMillis()).nextBoolean()
        }

        return false
    }

    /**
     * The checks run one after another in argument order, each possibly suspending, before the
     * Action is built.
     */
    private suspend fun makeAction(course: Course): Action {
        return Action(course, isShowDailyGoal(), isShowFeedbackSurvey(course), isShowStudyLimit(), isShowPay())
    }

    /**
     * Only the summary's course is used here; each call launches a fresh evaluation and publishes
     * a new Action.
     */
    fun action(data: SetSummary) {
        viewModelScope.launch {
            action.setValue(makeAction(data.course))
        }
    }

    val summary: MutableLiveData<SetSummary?>
        get() = summaryLiveData

    val action: SingleLiveEvent<Action?>
        get() = actionLiveData

    val isSimplified: Boolean
        get() = simplified

    inner class SetSummary(
        val course: Course,
        val setLength: Int,
        val cardsAnswered: Int,
        val newWords: Int,
        val lapseCount: Int,
        val correctRate: Int,
        val timeSpent: Long,
        val learnedWords: Int,
        val wordsToStudy: Int,
        val correctCount: Int,
        val incorrectCount: Int) {
        init {
            // The flag lives on the outer view model, so creating further summaries on the same
            // instance logs nothing.
            if (!summaryLogged) {
                summaryLogged = true

                // The minutes value uses integer division, so 150 becomes 2.
                MixpanelAnalytics.trackScreen("End of Set Reached", "End of Set", mapOf(
                    "Set Length" to setLength,
                    "Words to Study" to wordsToStudy,
                    "Learned Words" to learnedWords,
                    "Cards Answered" to cardsAnswered,
                    "Time Spent (min)" to (timeSpent / 60),
                    "New Words" to newWords,
                    "Correct Rate" to correctRate))
            }
        }
    }

    inner class Action(
        private val course: Course,
        val isDailyGoal: Boolean,
        val isFeedbackSurvey: Boolean,
        val isStudyLimit: Boolean,
        val isPayShown: Boolean) {

        fun onDone() {
            DataProvider.instance.launch {
            }
        }
    }

    class Factory (private val simplified: Boolean) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Boolean::class.java is the primitive boolean type, so the requested model class must
            // declare a public constructor taking a single boolean. Otherwise getConstructor
            // throws NoSuchMethodException.
            return modelClass.getConstructor(Boolean::class.java).newInstance(simplified)
        }
    }

}
