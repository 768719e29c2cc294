/*
 * Follows the active course and publishes that course's learning totals through uiState. The init
 * block hands onCourseSpecificChanged to the courses repository as its callback. Each reported
 * course cancels the previous observation job and launches a new one, whose snapshots are pushed
 * into uiState.
 */
package insights.model

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.Course
import app.speech.SpeechViewModel
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.LearningTotalsProvider
import io.selvotra.android.business.repository.LearningTotalsRepository

class CalendarViewModel : SpeechViewModel() {
    private var observeJob: Job? = null
    private val insightsRepository = CoursesRepository()
    private val courseRepository = LearningTotalsRepository()

    /**
     * Snapshots from the current course's observation are written here. It holds no value until
     * the first one arrives.
     */
    val uiState = MutableLiveData<LearningTotalsProvider.Snapshot>()

    init {
        viewModelScope.launch {
            insightsRepository.observeActiveCourse(this@CalendarViewModel::onCourseSpecificChanged)
        }
    }

    private fun onCourseSpecificChanged(course: Course) {
        // Stop observing the previous course before starting on the new one.
        observeJob?.cancel()
        observeJob = viewModelScope.launch {
            courseRepository.observeLearningTotals(course) {
                uiState.setValue(it)
            }
        }
    }
}
