/*
 * Builds the statistics for one course on one date and publishes them through two LiveData fields.
 * The init coroutine resolves the course, subscribes to learning-totals changes, then loads the
 * conjugation exercise configuration. Every change in the totals recomputes DayState through
 * updateData. Both update methods read the shared course field and return early while it is null.
 * The factory creates instances by reflection on a (String, String) constructor.
 */
package insights.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.progress.DailyGoalItems
import app.speech.SpeechViewModel
import io.selvotra.android.business.model.ConjugationExerciseConfiguration
import io.selvotra.android.business.repository.ConjugationExerciseRepository
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.ProgressRepository
import io.selvotra.android.business.repository.WordListRepository
import io.selvotra.android.business.utils.FeatureUtils
import kotlinx.coroutines.launch
import org.joda.time.LocalDate

class CalendarDayViewModel(courseUuid: String, dateStr: String?) : SpeechViewModel() {
    class DayState(val level: Int, val texts: DailyGoalItems.GoalItem, val completedCount: Int, val correctCount: Int, val totalCount: Int, val streak: Int, val wordsLearned: Int, val wordsDue: Int, val wordsNew: Int, val minutes: Int, val intervalDays: Int, val reviewCount: Int, val accuracy: Int)

    private var course: Course? = null
    private val sessionRepo: ConjugationExerciseRepository = ConjugationExerciseRepository()
    private val conjugationRepository: WordListRepository = WordListRepository()
    private val coursesRepo: CoursesRepository = CoursesRepository()
    private val statsRepo: ProgressRepository = ProgressRepository()
    private val dataRepository: LearningTotalsRepository = LearningTotalsRepository()
    val dayStateLiveData: MutableLiveData<DayState> = MutableLiveData()
    val conjugationConfigLiveData = MutableLiveData<ConjugationExerciseConfiguration>()
    /**
     * Joda's LocalDate treats a null argument as the current date, so a null dateStr shows today.
     */
    val date = LocalDate(dateStr)

    init {
        viewModelScope.launch {
            // Until this returns, course stays null, and both update methods return without
            // publishing anything.
            course = coursesRepo.findCourse(courseUuid)

            course?.let { c ->
                viewModelScope.launch {
                    dataRepository.observeLearningTotals(c) {
                        updateData()
                    }
                }
            }

            updateZenbenor()
        }
    }

    private suspend fun updateZenbenor() {
        val cursor = course ?: return

        // For a course without this feature, conjugationConfigLiveData is never set.
        if (!FeatureUtils.hasFeature(cursor, "conjugation_exercises")) {
            return
        }

        val words = conjugationRepository.getWordsForDate(cursor, date)

        if (words.isNotEmpty()) {
            val luuids = words.map { it.lexicalUnitUuid }
            // A null configuration leaves the live data holding its previous value.
            val cc = sessionRepo.getExerciseConfigForLus(luuids, cursor, false, false) ?: return
            logger.log("exercises: ${cc.words.size}")
            // Assigning value directly is allowed here because viewModelScope runs on the main
            // dispatcher.
            conjugationConfigLiveData.value = cc
        }
    }

    private suspend fun updateData() {
        val course = course ?: return

        val td = dataRepository.getHistoryDay(course, date)

        val dailyGoal = statsRepo.computeAward(ProgressRepository.Award.SET_COMPLETED, td).toInt()

        val totalUnits = td.allUnits?.total ?: 0

        // Compares against the current date; the negated result is passed to
        // DailyGoalItems.create.
        val today = date == LocalDate()

        val icon = DailyGoalItems.iconRes(totalUnits, dailyGoal, true)
        val texts = DailyGoalItems.create(totalUnits, dailyGoal, ProgressRepository.calculateStreak().toInt(), !today, statsRepo.computeAwardTotal(ProgressRepository.Award.SET_COMPLETED).toInt())

        val completedCount = td.mistakenWordCount ?: 0
        val reviewCount = td.flips?.count ?: 0
        val reviewMisses = td.flips?.wrongFlips ?: 0
        // Correct reviews are the count minus the misses: 12 flips with 3 wrong gives 9.
        val reviewOks = reviewCount - reviewMisses
        val totalCount = td.kicks ?: 0
        val uniqueCount = td.uniqueWordCount ?: 0
        // Integer percentage of correct units: 7 correct out of 20 gives 35. A missing or zero
        // total gives 0 instead of dividing by zero.
        val wordsLearned = (if (td.allUnits != null && td.allUnits.total > 0) {
            td.allUnits.correct * 100 / td.allUnits.total
        } else {
            0
        })
        val wordsDue = td.newUnits?.correct ?: 0
        val wordsNew = td.newUnits?.total ?: 0
        // Truncating division by 60, so 150 becomes 2.
        val minutes = td.studyTime / 60

        dayStateLiveData.value = DayState(icon, texts, completedCount, reviewOks, totalCount, uniqueCount, wordsLearned, wordsDue, wordsNew, minutes, totalUnits, reviewCount, reviewMisses)
    }

    class ViewModelFactory(private val courseUuid: String, private val dateStr: String?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Requires the requested class to declare a public (String, String) constructor;
            // otherwise getConstructor throws. The cast to T is unchecked.
            val vm = modelClass.getConstructor(String::class.java, String::class.java).newInstance(courseUuid, dateStr)
            return vm as T
        }
    }
}
