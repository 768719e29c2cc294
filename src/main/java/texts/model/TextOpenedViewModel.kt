/*
 * Holds the text the user opened and builds the exercise list shown in a picker. setText loads
 * progress for each existing exercise, adds an item for every exercise kind that has no exercise
 * yet, and sorts the list by kind priority before publishing it. startExercise and deleteText run
 * repository calls in coroutines and report their outcomes through one-shot events.
 */
package texts.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.Result
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import io.selvotra.android.business.model.CourseText
import io.selvotra.android.business.repository.TextExercisesRepository
import kotlinx.coroutines.launch
import app.navigation.TextExercisePickerDialog.ExerciseItem
import app.navigation.TextExercisePickerDialog.ExerciseKindItem
import app.navigation.TextExercisePickerDialog.ExerciseProgressItem

class TextOpenedViewModel : SpeechViewModel() {
  var text: CourseText? = null
    private set
  val items = MutableLiveData<List<ExerciseItem>>()
  val exerciseStartEvent = SingleLiveEvent<StartedExercise?>()
  val deleteEvent = SingleLiveEvent<CourseText?>()

  private val repository = TextExercisesRepository()

  fun deleteText(text: CourseText) {
    deleteEvent.apply {
      viewModelScope.launch {
        repository.deleteText(text).let { success ->
          value = if (success) {
            text
          } else {
            null
          }
        }
      }
    }
  }

  fun setText(text: CourseText?) {
    this.text = text
    text?.let {
      viewModelScope.launch {
        val list = mutableListOf<ExerciseItem>()
        it.exercises.forEach {
          val progress = repository.getProgressForExercise(text, it)
          list.add(ExerciseProgressItem(it, progress))
        }
        // Kinds without an exercise yet are offered as new items
        enumValues<CourseText.TextExercise.ExerciseKind>().forEach {
          // all is true on an empty list, so a text with no exercises gets an item for every kind.
          if (list.all { i -> i.kind != it }) {
            list.add(ExerciseKindItem(it))
          }
        }
        if (list.size > 1) {
          // Items are ordered ascending by their kind's priority.
          list.sortWith { i1, i2 -> compareValues(i1.kind.priority, i2.kind.priority) }
        }
        items.value = list
      }
    }
  }

  fun startExercise(kind: CourseText.TextExercise.ExerciseKind) {
    logger.log("start $kind")
    // Nothing happens when no text has been set.
    text?.let {
      exerciseStartEvent.apply {
        viewModelScope.launch {
          value = StartedExercise(kind, repository.startExercise(it, kind.kind))
        }
      }
    }
  }

  class StartedExercise(
    val kind: CourseText.TextExercise.ExerciseKind,
    val result: Result<CourseText.TextExercise>
  )
}
