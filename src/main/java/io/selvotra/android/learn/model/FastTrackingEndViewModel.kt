/*
 * Estimates how many words a learner knows for the current course and moves the end screen of the
 * placement test through loading, slider and results stages. The init block runs once per instance
 * and picks a path from the parsed fastTracking evaluation. When that evaluation is disabled, the
 * estimate comes from summed learning totals. Otherwise it comes from the wordRange of the fetched
 * placement. The screen follows state, finishEvent and resultsEvent. The slider value kept in
 * sliderValue is compared with the placement's value in onAdjustmentDone, which posts a threshold
 * event only when the two differ.
 */
package io.selvotra.android.learn.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import request.FastTrackingRequest
import app.analytics2.Analytics
import app.analytics2.MixpanelAnalytics
import app.audio.CardsRepository
import app.data.Course
import app.event.SingleLiveEvent
import app.model.PlacementTest
import app.speech.SpeechViewModel
import res.StringIds
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.EventsRepository
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.utils.AppUtils
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FastTrackingEndViewModel(val isFastTracking: Boolean) : SpeechViewModel() {

    private val courseRepository = CoursesRepository()
    private val progressRepository = EventsRepository()
    private val lessonRepository = LearningTotalsRepository()
    /**
     * The fast-tracking path measures its minimum 3-second loading time from construction, so time
     * spent fetching the placement counts toward it.
     */
    private var startTime = System.currentTimeMillis()

    val state = MutableLiveData<Stage>()

    val finishEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    /**
     * Fired only when isFastTracking is true.
     */
    val resultsEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    val course: Course? = AccountManager.getInstance().course

    /**
     * When there is no course, this is null, init launches nothing and state stays at its first
     * loading stage.
     */
    val testResult = course?.let { AppUtils.parseEvaluation(it.fastTracking) }

    /**
     * Both values are copied from placement by updateSliderFromPlacement and stay null until that
     * runs.
     */
    var sliderValue: Float? = null
    var wordRange: Int? = null

    var placement: PlacementTest? = null
    var result: Result? = null

    init {
        // The stage depends only on isFastTracking.
        state.value = if (isFastTracking) Stage.LOADING else Stage.LOADING_SIMPLIFIED

        if (testResult != null) {
            viewModelScope.launch {
                val fastTrackingEnabled = testResult.enabled == true
                if (!fastTrackingEnabled) {
                    // No placement test, go straight to the results.
                    result = estimateWords()
                    // There is nothing to load on this path, so the loading stage always lasts a
                    // fixed 3000 ms.
                    delay(3000)
                    state.value = Stage.RESULTS
                } else {
                    // If no placement comes back, the screen finishes and the analytics calls
                    // below are skipped.
                    placement = courseRepository.getCourseDifficultyDistribution(course!!.courseUuid) ?: run {
                        finishEvent.clearValue()
                        return@launch
                    }
                    // This must run before estimateWords, which reads wordRange.
                    updateSliderFromPlacement()
                    result = estimateWords()
                    if (!isFastTracking) {
                        state.value = Stage.SLIDER
                    } else {
                        val passed = System.currentTimeMillis() - startTime
                        // For example, a fetch that took 1200 ms leads to a further 1800 ms wait,
                        // while a fetch of 3000 ms or more leads to none.
                        if (passed < 3000) {
                            delay(3000 - passed)
                        }
                        state.value = Stage.RESULTS
                    }
                }

                result?.let {
                    // click_options is 1 on the disabled path and 2 when fast tracking is enabled.
                    Analytics.trackOptionSelected("fast-tracking-end", "open", "FT_score=${it.score}; message=${it.levelName}; word_range=${it.rangeStart}-${it.rangeEnd}; click_options=${if (!fastTrackingEnabled) 1 else 2}")
                }

                result?.let {
                    MixpanelAnalytics.trackScreen(
                        event = "Placement Test Completed",
                        screenName = "Placement Test Results",
                        eventData = mapOf(
                            "Course Selected" to "${course!!.sourceLanguage}_${course.targetLanguage}",
                            "Test Score" to it.score
                        )
                    )
                }
            }
        }
    }

    /**
     * Two nulls count as unchanged and exactly one null counts as changed; floats count as changed
     * only beyond 0.01, so 0.50 against 0.505 counts as unchanged.
     */
    private fun isValueChanged(v1: Float?, v2: Float?): Boolean {
        if (v1 == v2) return false

        // at least one of them is not null

        if (v1 == null || v2 == null) {
            return true
        }

        return abs(v1 - v2) > 0.01f
    }

    /**
     * When the evaluation is enabled, the count is wordRange, or 0 before the placement is
     * applied; otherwise it is the sum of the course's learning totals, and a missing course
     * finishes the screen and yields Result(0).
     */
    private suspend fun estimateWords(): Result {
        val count = if (testResult?.enabled == true) {
            wordRange ?: 0
        } else {
            course?.let { AppUtils.sumCounts(lessonRepository.getLearningTotals(it)) } ?: run {
                finishEvent.clearValue()
                return Result(0)
            }
        }
        return Result(count)
    }

    /**
     * Compares exactly, without the 0.01 tolerance of onAdjustmentDone, and needs placement to be
     * set.
     */
    fun isSliderValueChanged(): Boolean {
        return if (isFastTracking) {
            sliderValue != placement!!.fastTracking.sliderValue
        } else {
            sliderValue != placement!!.standard.sliderValue
        }
    }

    fun showSlider() {
        state.value = Stage.SLIDER
    }

    /**
     * Posts a threshold event only when the slider moved by more than 0.01 from the placement
     * value; in every other case the screen finishes straight away, and with no course the
     * launched coroutine does nothing.
     */
    fun onAdjustmentDone() {
        val updatedSliderValue = sliderValue
        val oldSliderValue = if (isFastTracking) {
            placement!!.fastTracking.sliderValue
        } else {
            placement!!.standard.sliderValue
        }

        logger.debug("onAdjustmentDone 1 old: $oldSliderValue new $updatedSliderValue")
        if (isValueChanged(updatedSliderValue, oldSliderValue)) {
            logger.debug("onAdjustmentDone 2")
            viewModelScope.launch {
                course?.let {
                    // wordRange is the one copied from placement and is not changed by moving the
                    // slider.
                    val request = FastTrackingRequest(it.courseUuid, updatedSliderValue, wordRange)

                    progressRepository.addEvent(
                        SCHEMA_FAST_TRACKING_THRESHOLD,
                        it.courseUuid,
                        request
                    )

                    // Totals and cards are refreshed, then the results (hub with Learn) open
                    // before the screen finishes: finishing first cleared this model and its
                    // observers, so the results never opened.
                    LearningTotalsRepository.refreshCourse(it)
                    CardsRepository.refreshCard(it)

                    if (isFastTracking) {
                        resultsEvent.clearValue()
                    }
                    finishEvent.clearValue()
                }
            }
        } else {
            finishEvent.clearValue()
        }
    }

    /**
     * Only the slider stage in fast tracking leads on to the results; every other stage finishes
     * the screen.
     */
    fun onNextPressed() {
        if (state.value == Stage.SLIDER && isFastTracking) {
            state.value = Stage.RESULTS
        } else {
            finishEvent.clearValue()
        }
    }

    @Suppress("unused")
    class ViewModelFactory(private val fastTracking: Boolean) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Looks up a constructor taking a primitive boolean, which is what a non-null Kotlin
            // Boolean parameter compiles to; a class without one makes getConstructor throw.
            return modelClass.getConstructor(Boolean::class.java).newInstance(fastTracking)
        }
    }

    enum class Stage {
        LOADING, LOADING_SIMPLIFIED, SLIDER, RESULTS
    }

    fun updateSliderFromPlacement() {
        sliderValue = if (isFastTracking) {
            placement!!.fastTracking.sliderValue
        } else {
            placement!!.standard.sliderValue
        }
        wordRange = if (isFastTracking) {
            placement!!.fastTracking.wordRange
        } else {
            placement!!.standard.wordRange
        }
    }

    /**
     * For score 450, rangeStart is 100 * 4 = 400 and rangeEnd is roundUp(1200) = 1300.
     */
    class Result(val score: Int) {
        val rangeStart = roundDown(score)
        val rangeEnd = roundUp(score * 2 + 300)

        private fun roundDown(x: Int) = 100 * (x / 100)

        private fun roundUp(x: Int) = 100 * (x / 100 + 1)

        /**
         * Each count is the rangeEnd a learner must exceed to reach that level.
         */
        enum class Level(val count: Int) {
            BEGINNER(0),
            A1(300),
            A2(600),
            B1(1200),
            B2(2500),
            C1(5000),
            C2(10000),
            NATIVE(20000)
        }

        /**
         * Highest count first, so the first level below rangeEnd is the highest one reached and the
         * one before it the next level up (NATIVE when none is higher).
         */
        private val levels = Level.values().toList().reversed()

        /**
         * Returns the level one step above the one reached first and the reached level second. For
         * rangeEnd 1300, B1 is found at index 4, giving (B2, B1). Any rangeEnd above 20000 gives
         * (NATIVE, NATIVE).
         */
        private fun findLevel(count: Int): Pair<Level, Level> {
            // Find the first level whose count is below rangeEnd
            val index = levels.indexOfFirst { rangeEnd > it.count }
            var current = Level.BEGINNER
            var prev = Level.BEGINNER
            if (index != -1) {
                current = levels[index]
                prev = if (index > 0) levels[index - 1] else Level.NATIVE
            }
            return Pair(prev, current)
        }

        val level: Level
        val lowerLevel: Level

        /**
         * The first element of the pair goes to lowerLevel, so for score 450 level is B1 and
         * lowerLevel is B2.
         */
        init {
            val (lower, upper) = findLevel(rangeEnd)
            level = upper
            lowerLevel = lower
        }

        val levelName: String
            get() {
                // Groups by lowerLevel, so score 0 (rangeEnd 400, level A1, lowerLevel A2) gives
                // "beginner" and score 450 gives "intermediate".
                return when (lowerLevel) {
                    Level.BEGINNER, Level.A1, Level.A2 -> "beginner"
                    Level.B1, Level.B2 -> "intermediate"
                    Level.C1, Level.C2, Level.NATIVE -> "advanced"
                }
            }

        val labelRes: Int
            get() {
                // Uses the same grouping as levelName and maps each group to its string resource.
                return when (lowerLevel) {
                    Level.BEGINNER, Level.A1, Level.A2 -> StringIds.levelBeginner
                    Level.B1, Level.B2 -> StringIds.levelIntermediate
                    Level.C1, Level.C2, Level.NATIVE -> StringIds.levelAdvanced
                }
            }
    }

    companion object {
        /**
         * Used as the event type when the adjusted threshold is posted.
         */
        private const val SCHEMA_FAST_TRACKING_THRESHOLD =
            "urn:selvotra:schemas:events:fast_tracking:difficulty_threshold:4.0"
    }
}
