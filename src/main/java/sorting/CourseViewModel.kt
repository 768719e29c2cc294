/*
 * Speech recognizer for a course that reports the course's languageTo as its language and passes
 * recognized text out through single-use events.
 */
package sorting

import app.data.Course
import app.event.SingleLiveEvent
import app.speech.BaseSpeechRecognizer

class CourseViewModel(private val course: Course) : BaseSpeechRecognizer() {

    private val finishEvent = SingleLiveEvent<Unit>()
    private val messageEvent = SingleLiveEvent<String>()

    fun getFinishEvent() = finishEvent

    override fun getLanguage(): String = course.languageTo

    fun getMessageEvent() = messageEvent

    override fun isOnlyReturnLanguagePreference(): Boolean = false

    override fun isAvailable(): Boolean = true

    override fun onPermissionDenied() = finishEvent.clearValue()

    override fun handleResults(results: ArrayList<String>?, confidences: FloatArray?): Boolean {
        // Null or empty results post nothing; otherwise only the first entry becomes the message.
        if (!results.isNullOrEmpty()) messageEvent.value = results.first()
        return false
    }
}
