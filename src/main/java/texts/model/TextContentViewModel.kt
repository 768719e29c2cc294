/*
 * Loads a course's texts, tags each with a progress status, groups them by source in
 * source-priority order and publishes them through LiveData. Loading starts in init, using the
 * cache, when the account has a course; deletions and later resumes reload without the cache. Each
 * repository result passes through onTextsResult, which replaces textsState and, on errors, emits
 * through errors. The loading flag set by init makes only the first result clear it and check
 * whether the texts content popup should be shown.
 */
package texts.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.event.Result
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.model.CourseText
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.business.repository.TextExercisesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextContentViewModel : SpeechViewModel() {
    class CourseTexts(
            val course: Course,
            val texts: Map<CourseText.TextSource, List<TextWithStatus>>)

    class TextWithStatus(
            val text: CourseText,
            val status: TextStatus)

    enum class TextStatus {
        NONE,
        IN_PROGRESS,
        COMPLETED
    }

    companion object {
        /**
         * Combines per-exercise progress into one status: any partly done exercise, or any mix of
         * completed and unstarted ones, gives IN_PROGRESS. For progress [1f, 0f] the list is
         * [COMPLETED, NONE], so the result is IN_PROGRESS.
         */
        suspend fun getStatusForText(repo: TextExercisesRepository, text: CourseText): TextStatus {
            val statuses = text.exercises.map {
                val progress = repo.getProgressForExercise(text, it)
                when {
                    progress == 0f -> TextStatus.NONE
                    progress == 1f -> TextStatus.COMPLETED
                    else -> TextStatus.IN_PROGRESS
                }
            }.toMutableList()

            // every exercise kind the text lacks counts as not started
            CourseText.TextExercise.ExerciseKind.values().forEach { kind ->
                if (text.exercises.none { it.kind == kind }) {
                    // A text whose own exercises are all at 1f still reads IN_PROGRESS if any kind
                    // is absent.
                    statuses.add(TextStatus.NONE)
                }
            }

            if (statuses.contains(TextStatus.IN_PROGRESS)) {
                return TextStatus.IN_PROGRESS
            }

            // The isNotEmpty check is needed because all() is true on an empty list; with no
            // statuses the result falls through to NONE.
            if (statuses.isNotEmpty() && statuses.all { it == TextStatus.COMPLETED }) {
                return TextStatus.COMPLETED
            }

            if (statuses.contains(TextStatus.COMPLETED)) {
                return TextStatus.IN_PROGRESS
            }

            return TextStatus.NONE
        }
    }

    val course = AccountManager.getInstance().course
    private val repo = TextExercisesRepository()
    private val contentRepository = ContentPopupRepository()
    val textsState = MutableLiveData<CourseTexts>()
    val loading = MutableLiveData<Boolean>()
    val errors = SingleLiveEvent<Exception>()
    val status = SingleLiveEvent<ContentPopupRepository.PopupType>()

    private val createdAt = System.currentTimeMillis()

    init {
        course?.let {
            viewModelScope.launch {
                // Only this initial load sets loading, so only the first result clears it and
                // triggers the popup check.
                loading.value = true
                loadTexts(it, true)
            }
        }
    }

    private suspend fun loadTexts(course: Course, withCache: Boolean) {
        val liveDataMerger = MutableLiveData<Result<List<CourseText>>>()
        val observer: (Result<List<CourseText>>) -> Unit = {
            onTextsResult(course, it)
        }
        // The merger is observed only while repo.loadTexts runs. Removal works with a new wrapper
        // because FunctionObserver compares wrapped lambdas, and the same observer lambda is
        // wrapped both times.
        liveDataMerger.observeForever(FunctionObserver(observer))
        repo.loadTexts(course, withCache, liveDataMerger)
        liveDataMerger.removeObserver(FunctionObserver(observer))
    }

    private fun onTextsResult(course: Course, result: Result<List<CourseText>>) {
        viewModelScope.launch {
            when (result) {
                is Result.Success -> {
                    textsState.value = CourseTexts(
                            course,
                            result.data.map { TextWithStatus(it, getStatusForText(repo, it)) }
                                    .groupBy { it.text.source }
                                    .toSortedMap(Comparator<CourseText.TextSource> { o1, o2 ->
                                        compareValues(o1.priority, o2.priority)
                                    }))
                }
                else -> {
                    // Non-success results still publish an empty map, so observers get the course
                    // with no texts. Only Result.Error carries an exception to report.
                    textsState.value = CourseTexts(course, mapOf())
                    if (result is Result.Error) {
                        errors.value = result.exception
                    }
                }
            }

            if (loading.value == true) {
                loading.value = false
                // The popup check runs on the IO dispatcher. status is set on Main because
                // LiveData.value must be set on the main thread, and then the popup is marked as
                // opened.
                viewModelScope.launch(Dispatchers.IO) {
                    if (contentRepository.isShowPopup(ContentPopupRepository.PopupType.TEXTS)) {
                        withContext(Dispatchers.Main) {
                            status.value = ContentPopupRepository.PopupType.TEXTS
                        }
                        contentRepository.onPopupOpened(ContentPopupRepository.PopupType.TEXTS)
                    }
                }
            }
        }
    }

    fun onTextDeleted(text: CourseText) {
        viewModelScope.launch {
            course?.let { loadTexts(it, false) }
        }
    }

    fun onActivityResumed() {
        val now = System.currentTimeMillis()
        // This uses integer division: 3999 ms gives 3 and no reload, while 4000 ms gives 4 and
        // reloads. That skips resumes that come right after init's own load.
        val secondsSinceNow = ((now - createdAt) / 1000)
        if (secondsSinceNow > 3) {
            logger.log("onActivityResumed()")
            viewModelScope.launch {
                course?.let { loadTexts(it, false) }
            }
        }
    }
}
