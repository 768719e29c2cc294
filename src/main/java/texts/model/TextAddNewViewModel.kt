/*
 * Adds a new text to a course. onTextAdded finds the course by its uuid on the view model's scope,
 * asks the text repository to store the text, and publishes the outcome once through result.
 */
package texts.model

import app.data.Course
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import androidx.lifecycle.viewModelScope
import io.selvotra.android.business.model.CourseText
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.TextExercisesRepository
import kotlinx.coroutines.launch

class TextAddNewViewModel : SpeechViewModel() {
    private val courseRepository = CoursesRepository()
    private val textRepository = TextExercisesRepository()

    val result = SingleLiveEvent<CourseResult?>()

    fun onTextAdded(courseUuid: String, text: String, title: String, description: String) {
        viewModelScope.launch {
            val course = courseRepository.findCourse(courseUuid)
            // When no course matches the uuid, no text is added and observers receive null instead
            // of a CourseResult.
            if (course == null) {
                result.value = null
                return@launch
            }

            val courseResult = textRepository.addText(course, title, text, description)
            result.value = CourseResult(course, courseResult)
        }
    }

    class CourseResult(val course: Course, val result: app.event.Result<CourseText>)
}
