/*
 * Turns a learn-now or learn-later choice for one lesson into a lesson poll, with activate true
 * for now and false for later. Both choices run on DataProvider.scope: they resolve the course by
 * its UUID, then the lesson within it, and do nothing if either lookup returns null. Either choice
 * sets actionTaken, so onCleared falls back to learn-later only when neither was called. Factory
 * passes both UUIDs through reflection.
 */
package pelnoto

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.speech.SpeechViewModel
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.model.CourseLesson
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.LessonsV2Repository
import kotlinx.coroutines.launch

public class BribeVoPublishedViewModel(
    private val courseUuid: String,
    private val lessonUuid: String,
) : SpeechViewModel() {
    private val wizardRepository = LessonsV2Repository()
    private val lessonRepository = CoursesRepository()
    /**
     * Set on the calling thread before any coroutine starts, so onCleared sees a choice made just
     * before clearing.
     */
    private var actionTaken = false

    override fun onCleared() {
        super.onCleared()

        // Leaving without a choice counts as "learn later"
        if (!actionTaken) {
            // The work is launched on DataProvider's scope rather than a scope owned by this
            // ViewModel, so it can run after clearing.
            onLearnLater()
        }
    }

    private suspend fun loadLesson(): CourseLesson? {
        val course = lessonRepository.findCourse(courseUuid) ?: return null
        return wizardRepository.getLesson(course, lessonUuid)
    }

    fun onLearnLater() {
        logger.info("onLearnLater()")
        actionTaken = true
        DataProvider.scope.launch {
            loadLesson()?.let { wizardRepository.startLessonPoll(it, activate = false) }
        }
    }

    fun onLearnNow() {
        logger.info("onLearnNow()")
        actionTaken = true
        DataProvider.scope.launch {
            loadLesson()?.let { wizardRepository.startLessonPoll(it, activate = true) }
        }
    }

    public class Factory(
        private val courseUuid: String,
        private val lessonUuid: String,
    ) : ViewModelProvider.Factory {
        public override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass needs a public (String, String) constructor, or getConstructor throws;
            // courseUuid is passed first.
            return modelClass.getConstructor(String::class.java, String::class.java)
                .newInstance(courseUuid, lessonUuid)
        }
    }
}
