/*
 * Backs a course-switching screen: the init block keeps currentCourse updated from the repository,
 * openAddedCourses publishes the account's courses marked against it, and activating an unselected
 * item toggles loading around the repository call before emitting the activated course.
 */
package settings.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import io.selvotra.android.business.repository.CoursesRepository
import kotlinx.coroutines.launch

class ChangeCourseViewModel : SpeechViewModel() {
    inner class CourseList(val courses: List<CourseItem>)
    inner class CourseItem(
        private val selected: Boolean, val course: Course
    ) {
        fun isSelected(): Boolean = this.selected
        fun activate() {
            viewModelScope.launch {
                // Selected items skip the repository call, so the loading flag and activatedCourse
                // stay untouched.
                if (!this@CourseItem.isSelected()) {
                    loading.value = true
                    val activeCourse = repository.activateCourse(this@CourseItem.course.courseUuid)
                    loading.value = false
                    activatedCourse.value = activeCourse
                }
            }
        }
    }

    val courseList = SingleLiveEvent<CourseList>()
    val currentCourse = MutableLiveData<Course>()
    val activatedCourse = SingleLiveEvent<Course>()
    val loading = SingleLiveEvent<Boolean>()

    private val repository: CoursesRepository = CoursesRepository()

    init {
        viewModelScope.launch {
            repository.observeActiveCourse {
                currentCourse.value = it
            }
        }
    }

    fun openAddedCourses() {
        viewModelScope.launch {
            val existingCourses = repository.getAccountExistingCourses()
            courseList.value = CourseList(existingCourses.map {
                // An item is selected only if its uuid matches currentCourse; before the observer
                // delivers a value, none are.
                CourseItem(currentCourse.value?.courseUuid == it.courseUuid, it)
            })
        }
    }
}
