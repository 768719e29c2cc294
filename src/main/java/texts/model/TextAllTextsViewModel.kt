/*
 * Lists a course's texts for one text source. At creation it finds the course by uuid, loads its
 * texts and keeps the course for reloads after a deletion or a resume; reloads do nothing while
 * the course is null. Each load passes results through a short-lived LiveData into onTextsLoaded.
 * That method publishes either a TextListState or an empty list plus any exception.
 */
package texts.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import io.selvotra.android.business.model.CourseText
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.TextExercisesRepository
import kotlinx.coroutines.launch

class TextAllTextsViewModel(
    private val courseUuid: String,
    source: String
) : SpeechViewModel() {
    private val courseRepository = CoursesRepository()
    private val textRepository = TextExercisesRepository()

    val texts = MutableLiveData<TextListState?>()
    val errors = SingleLiveEvent<Exception>()
    val loading = MutableLiveData<Boolean>()

    /**
     * Picks the first TextSource whose source string matches; first throws NoSuchElementException
     * if none does, so an unknown source fails construction.
     */
    val sourceType: CourseText.TextSource = CourseText.TextSource.values().first { it.source == source }

    private var course: Course? = null
    private val startTime = System.currentTimeMillis()

    init {
        suspend fun loadData() {
            loading.value = true
            course = courseRepository.findCourse(courseUuid)
            course?.let {
                loadTexts(it)
                loading.value = false
            }
            // Still loading here only when no course was found
            if (loading.value == true) {
                loading.value = false
                errors.clearValue()
            }
        }

        viewModelScope.launch {
            loadData()
        }
    }

    fun onActivityResumed() {
        // Whole seconds come from integer division. For example, 3999 ms gives 3, which is not
        // above 3, so reloads start only once four full seconds have passed since creation.
        val timePassed = (System.currentTimeMillis() - startTime) / 1000
        if (timePassed > 3) {
            logger.log("onActivityResumed()")
            viewModelScope.launch {
                course?.let { loadTexts(it) }
            }
        }
    }

    fun onTextDeleted(text: CourseText) {
        viewModelScope.launch {
            course?.let { loadTexts(it) }
        }
    }

    private suspend fun loadTexts(course: Course) {
        val liveData = MutableLiveData<app.event.Result<List<CourseText>>>()
        val observer = Observer<app.event.Result<List<CourseText>>> {
            onTextsLoaded(it)
        }

        // The observer is attached before loading so results posted during the call reach
        // onTextsLoaded. It is detached after the call returns, so later posts are dropped.
        liveData.observeForever(observer)
        textRepository.loadTextsForSource(course, sourceType.source, false, liveData)

        liveData.removeObserver(observer)
    }

    private fun onTextsLoaded(result: app.event.Result<List<CourseText>>) {
        viewModelScope.launch {
            // Any non-Success result empties the list; only an Error also sends its exception to
            // errors.
            if (result !is app.event.Result.Success) {
                texts.value = TextListState(listOf())
                if (result is app.event.Result.Error) {
                    errors.value = result.exception
                }

                return@launch
            }

            texts.value = TextListState(result.data.map {
                TextContentViewModel.TextWithStatus(it, TextContentViewModel.getStatusForText(textRepository, it))
            })
        }
    }

    class TextListState(val texts: List<TextContentViewModel.TextWithStatus>)

    class ViewModelFactory(
        private val courseUuid: String,
        private val source: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Reflection needs a public (String, String) constructor, and the arguments go in the
            // order courseUuid, source.
            return modelClass.getConstructor(String::class.java, String::class.java).newInstance(courseUuid, source)
        }
    }
}
