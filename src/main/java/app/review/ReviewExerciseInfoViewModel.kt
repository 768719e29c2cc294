/*
 * Loads a course and its review exercise for the given course code and variation, publishing the
 * item in exerciseInfoLive and a busy flag in loading while it works. The init load must set
 * course before onActivityResumed can reload, and startExercise or resetConfirmed need a non-null
 * exerciseInfoLive value. Both go through fetchExercise, which calls the repository's
 * startExercise, replaces the shown item on success and reports failures through errorEvent.
 */
package app.review

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.event.Result
import app.event.SingleLiveEvent
import app.logging2.ErrorReporter
import io.selvotra.android.business.model.ReviewItem
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.ExerciseRepository
import kotlinx.coroutines.launch

class ReviewExerciseInfoViewModel(
    private val variation: String?,
    private val courseCode: String?
) : ViewModel() {

    private val logger = ErrorReporter(ReviewExerciseInfoViewModel::class.java.simpleName)
    private lateinit var course: Course
    private val exerciseInfoRepository = ExerciseRepository()
    private val courseRepository = CoursesRepository()

    val exerciseInfoLive = MutableLiveData<ReviewItem>()
    val startEvent = SingleLiveEvent<Unit>()
    val loading = MutableLiveData<Boolean>()
    val errorEvent = SingleLiveEvent<Exception>()
    val exerciseEvent = SingleLiveEvent<ReviewItem>()

    private val createdAt = System.currentTimeMillis()

    init {
        logger.addExtra("course: $courseCode, variation: $variation")

        // A missing course code or variation publishes null at once without touching loading, and
        // course stays uninitialized.
        if (courseCode.isNullOrEmpty() || variation.isNullOrEmpty()) {
            exerciseInfoLive.value = null
        } else {
            viewModelScope.launch {
                loading.value = true
                val loadedCourse = courseRepository.findCourse(courseCode!!)
                // An unknown course also publishes null, so course is only assigned when the
                // lookup returns a value.
                if (loadedCourse == null) {
                    exerciseInfoLive.value = null
                } else {
                    course = loadedCourse
                    exerciseInfoLive.value = exerciseInfoRepository.loadReviewExercise(course, variation!!)
                }
                loading.value = false
            }
        }
    }

    fun onActivityResumed() {
        // Reload only when resumed more than three seconds after creation and the course has loaded
        if ((System.currentTimeMillis() - createdAt)/1000 > 3 && ::course.isInitialized) {
            logger.addExtra("onActivityResumed()")
            viewModelScope.launch {
                // Needs course to be set by the init load, which only happens with a non-empty
                // variation.
                exerciseInfoLive.value = exerciseInfoRepository.loadReviewExercise(course, variation!!)
            }
        }
    }

    fun resetConfirmed() {
        viewModelScope.launch {
            fetchExercise(true)
        }
    }

    fun startExercise() {
        viewModelScope.launch {
            fetchExercise(false)?.let {
                // Only a freshly started item opens the exercise. A null return, from an existing
                // uuid or a failure, emits nothing.
                exerciseEvent.value = it
            }
        }
    }

    private suspend fun fetchExercise(force: Boolean): ReviewItem? {
        // Precondition: an item must have been published, otherwise this throws.
        val exercise = exerciseInfoLive.value!!
        // An exercise that already has text is only restarted when forced
        if (!exercise.review.reviewUuid.isNullOrEmpty() && !force) {
            return null
        }

        loading.value = true
        val result = exerciseInfoRepository.startExercise(exercise)
        loading.value = false

        if(result is Result.Success){
            // The updated exercise is the first element of the success pair and replaces the
            // shown one.
            val newExercise = result.data.first
            exerciseInfoLive.value = newExercise
            return newExercise
        } else{
            // A result that is neither Success nor Error publishes null.
            errorEvent.value = (result as? Result.Error)?.exception
        }

        return null
    }

    class ReviewExerciseInfoViewModelFactory(private val variation: String?, private val courseCode: String?) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Reflection looks up a constructor with two String parameters, and null arguments
            // pass through to the nullable parameters.
            return modelClass.getConstructor(String::class.java, String::class.java)
                    .newInstance(variation, courseCode)
        }
    }
}
