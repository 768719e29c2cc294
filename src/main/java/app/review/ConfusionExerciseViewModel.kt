/*
 * Loads the next confusion-exercise session for the account's course as soon as the view model is
 * created, and publishes it once through result together with the intro flag. Page selection
 * drives the progress LiveData and marks the session active on its last page. Completion marks the
 * session done, sends the answers grouped by exercise as an event, and may mark the badge seen.
 * Because exercise is lateinit, onPageSelected, resetProgress and onExerciseComplete need a
 * successful load first.
 */
package app.review

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.request.ConfusionAnswers
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.model.CourseSession
import io.selvotra.android.business.model.CourseSession.ExerciseItem
import io.selvotra.android.business.repository.ConfusionExercisesRepository
import io.selvotra.android.business.repository.ContentBadgeRepository
import io.selvotra.android.business.repository.EventsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConfusionExerciseViewModel : SpeechViewModel() {
    lateinit var exercise: CourseSession
    private val exerciseRepository = ConfusionExercisesRepository()
    private val contentBadgeRepository = ContentBadgeRepository()
    private val eventRepository = EventsRepository()
    private val course = AccountManager.getInstance().course
    private val result = SingleLiveEvent<ConfusionResult>()
    private val finishEvent = SingleLiveEvent<Unit>()
    private val progress = MutableLiveData<ConfusionProgress?>()


    init {
        viewModelScope.launch { loadExercise() }
    }

    /**
     * Groups answer items by exercise id with a linear search: the first group with a matching id
     * is reused, otherwise a new empty group is appended, so groups keep the order in which each
     * id first appears.
     */
    private fun findOrCreateAnswer(
        item: ExerciseItem,
        answers: ArrayList<ConfusionAnswers.AnswerGroup>,
    ): ConfusionAnswers.AnswerGroup {
        for (answer in answers) {
            if (answer.id == item.exercise.id) {
                return answer
            }
        }

        val answer = ConfusionAnswers.AnswerGroup(item.exercise.id, item.exercise.text, ArrayList())
        answers.add(answer)
        return answer
    }

    fun getResult(): SingleLiveEvent<ConfusionResult> {
        return result
    }

    fun getFinishEvent(): SingleLiveEvent<Unit> {
        return finishEvent
    }

    fun getProgress(): MutableLiveData<ConfusionProgress?> {
        return progress
    }

    /**
     * False until a session is loaded; onPageSelected sets isActive on the last page, which turns
     * this false from then on.
     */
    val answerable: Boolean
        get() = this::exercise.isInitialized &&
                exercise.hasChoices() && !exercise.isActive

    /**
     * The intro shows until the stored flag is true; a missing key reads as false, so it shows by
     * default, and onIntroClosed stores true.
     */
    private suspend fun isShowIntro(): Boolean {
        return withContext(Dispatchers.IO) {
            !ParameterStore.getInstance().getBoolean(
                ParameterStore.CONFUSION_EXERCISE_INTRO_SHOW_KEY,
                false
            )
        }
    }

    private suspend fun loadExercise() {
        val time = System.currentTimeMillis()

        // Unless cancelled within 300 ms, this clears finishEvent; a fast load cancels it before
        // it runs.
        val loaderJob = viewModelScope.launch {
            delay(300)
            finishEvent.clearValue()
        }
        val exercise =  course?.let { exerciseRepository.loadConfusionExerciseNextSession(it) }
        // keep the loader visible for a minimum time once it has appeared
        val delta = System.currentTimeMillis() - time
        // Example: a 1000 ms load waits 2000 ms more, for 3000 ms in total; a load of 300 ms or
        // less, or 3000 ms or more, adds no wait.
        if (delta < 3000 && delta > 300) delay(3000 - delta)

        // A null course or a null session leaves exercise uninitialized, and the result then
        // carries null.
        exercise?.let { this.exercise = it }
        loaderJob.cancel()
        result.value = ConfusionResult(exercise, isShowIntro())
    }


    fun onExerciseComplete() {
        // Runs in DataProvider.scope rather than viewModelScope, so clearing this view model does
        // not cancel it.
        DataProvider.scope.launch {
            withContext(Dispatchers.IO) {
                exerciseRepository.markConfusionExerciseCompleted(course)

                val answerList = ArrayList<ConfusionAnswers.AnswerGroup>()
                for (item in exercise.items) {
                    val answerItem = findOrCreateAnswer(item, answerList)
                    // Correctness comes from the item's first answer only, while the texts of all
                    // its answers are sent.
                    answerItem.items.add(
                        ConfusionAnswers.AnswerItem(
                            item.question.getText(),
                            item.question.translation,
                            item.question.id,
                            item.answers.first().isCorrect,
                            item.answers.map { it.text })
                    )
                }

                val confusionAnswers = ConfusionAnswers(
                    course.courseUuid,
                    answerList
                )

                eventRepository.addEvent(
                    "urn:selvotra:schemas:events:confusion_exercise:answers:1.0",
                    course.courseUuid,
                    confusionAnswers
                )

                // content must be non-null here or !! throws; the badge is marked seen only when
                // the state value is at or below the threshold.
                if (exercise.state.value <= exercise.content!!.threshold) {
                    contentBadgeRepository.markConfusionSeen()
                }
            }
        }
    }

    fun onIntroClosed() {
        DataProvider.scope.launch {
            withContext(Dispatchers.IO) {
                ParameterStore.getInstance().putBoolean(
                    ParameterStore.CONFUSION_EXERCISE_INTRO_SHOW_KEY,
                    true
                )
            }
        }
    }

    /**
     * With 5 items, position 2 publishes progress 3 of 5, while position 4 publishes null and
     * activates the session.
     */
    fun onPageSelected(position: Int) {
        if (position == exercise.items.size - 1) {
            progress.value = null
            exercise.isActive = true
        } else
            progress.value = ConfusionProgress(position + 1, exercise.items.size)
    }

    fun resetProgress() {
        progress.value = ConfusionProgress(0, exercise.items.size)
    }

    /**
     * The second value is filled from isShowIntro when loadExercise builds it.
     */
    class ConfusionResult(private val exercise: CourseSession?, private val correct: Boolean) {
        fun getExercise(): CourseSession? {
            return exercise
        }

        fun isCorrect(): Boolean {
            return correct
        }
    }

    class ConfusionProgress(private val index: Int, private val count: Int) {
        fun getCount(): Int = count

        fun getIndex(): Int = index

    }
}
