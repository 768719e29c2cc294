/*
 * Holds the learner's yes/no answer to a level question for the active course and records their
 * final choice. On creation it sets the answer to NONE and, in viewModelScope, loads the course's
 * general variation to publish its unit count as level, or 0 when none comes back. answerYes and
 * answerNo only change answerState. skip and fastTrack go through onAnswer, which clears
 * resetEvent and then, in DataProvider's scope, marks the course as evaluated, logs the choice
 * event and refreshes the card.
 */
package io.selvotra.android.learn.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.audio.CardsRepository
import app.data.Course
import app.event.SingleLiveEvent
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.EventsRepository
import io.selvotra.android.business.repository.VariationsRepository
import kotlinx.coroutines.launch
import api.request.LevelAssessmentChoice
import app.speech.SpeechViewModel

class LearnFastTrackingAskViewModel : SpeechViewModel() {
    private val repository = VariationsRepository()
    private val trackingRepository = EventsRepository()
    private val courseRepository = CoursesRepository()

    /**
     * Read once when the model is built, so a later change of active course is not seen here;
     * every step that needs a course stops when this is null.
     */
    val course: Course? = courseRepository.activeCourse

    val answerState = MutableLiveData<Answer>()
    val level = MutableLiveData<Int>()
    val resetEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    init {
        answerState.value = Answer.NONE

        viewModelScope.launch {
            val course = course ?: return@launch
            val variation = repository.getGeneralVariation(course)
            level.value = variation?.variation?.units ?: 0
        }
    }

    /**
     * True for YES or NO, and also for a null value, since only NONE counts as unanswered.
     */
    fun hasAnswer(): Boolean = answerState.value != Answer.NONE

    fun reset() {
        answerState.value = Answer.NONE
    }

    fun skip() {
        onAnswer("skip")
    }

    fun answerNo() {
        answerState.value = Answer.NO
    }

    fun fastTrack() {
        onAnswer("fast_track")
    }

    fun answerYes() {
        answerState.value = Answer.YES
    }

    private fun onAnswer(answer: String) {
        logger.log("onAnswer: $answer")

        resetEvent.clearValue()

        // Runs in DataProvider.scope rather than viewModelScope, so this work is not tied to the
        // model's own scope.
        DataProvider.scope.launch {
            val course = course ?: return@launch

            val levelChoice = LevelAssessmentChoice(course.courseUuid, answer)
            // Sets evaluationChoice to 1 for both skip and fast_track, and saves the course before
            // the event is logged.
            course.evaluationChoice = 1L
            courseRepository.updateCourse(course)

            // The event is sent with immediate set only for "fast_track"; "skip" passes false.
            trackingRepository.addEvent(
                "urn:selvotra:schemas:events:user_level_assessment_choice:0.1",
                course.courseUuid,
                levelChoice,
                null,
                immediate = answer == "fast_track"
            )

            CardsRepository.refreshCard(course)
        }
    }

    enum class Answer {
        NONE, YES, NO
    }
}
