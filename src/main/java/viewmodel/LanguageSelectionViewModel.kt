package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.data.CoursesTable
import app.event.SingleLiveEvent
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.repository.CoursesRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import model.LanguageSelectedEvent
import model.NextStepEvent

/**
 * The partner onboarding's course list: the public courses that teach the language whose code the
 * partner app passed. A picked course is confirmed with select: signed out, registration goes on
 * with it; signed in, it becomes the active course (null next step when that fails).
 */
class LanguageSelectionViewModel(private val languageCode: String) : ViewModel() {
    private val repository = CoursesRepository()
    private val selectionState = MutableLiveData<CourseSelectionState>()
    private val nextStepEvent = SingleLiveEvent<NextStepEvent?>()
    private val languageSelectedEvent = SingleLiveEvent<LanguageSelectedEvent>()
    private val emptyState = MutableLiveData<Boolean>()

    init {
        viewModelScope.launch {
            // The stored list comes first, then the server's; each gives a new state.
            repository.getNotHiddenPublicCourses().collectLatest { courses ->
                val state = CourseSelectionState(courses.filter { it.languageTo == languageCode })
                selectionState.value = state
                emptyState.value = state.courses().isEmpty()
            }
        }
    }

    fun selectionState(): LiveData<CourseSelectionState> = selectionState

    fun nextStepEvent(): LiveData<NextStepEvent?> = nextStepEvent

    fun languageSelectedEvent(): LiveData<LanguageSelectedEvent> = languageSelectedEvent

    fun emptyState(): LiveData<Boolean> = emptyState

    inner class CourseSelectionState(courses: List<CoursesTable>) {
        private val items = courses.map { CourseItem(it) }
        private val selectedCourse = MutableLiveData<CourseItem?>()

        fun courses(): List<CourseItem> = items

        fun selectedCourseLiveData(): LiveData<CourseItem?> = selectedCourse

        /** A tap on a course's row: it becomes the picked course. */
        fun pick(item: CourseItem) {
            selectedCourse.value = item
        }

        fun select(item: CourseItem) {
            val course = item.course
            if (!AccountManager.isSignedIn()) {
                languageSelectedEvent.value = LanguageSelectedEvent(course.courseUuid, course.languageFrom, course.languageTo)
                return
            }
            viewModelScope.launch {
                nextStepEvent.value = repository.activateCourse(course.courseUuid)?.let { NextStepEvent(it.name) }
            }
        }

        inner class CourseItem(val course: CoursesTable) {
            fun isSelected(): Boolean = selectedCourse.value == this
        }
    }

    class LanguageSelectionViewModelFactory(private val languageCode: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return modelClass.getConstructor(String::class.java).newInstance(languageCode)
        }
    }
}
