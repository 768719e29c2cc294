/*
 * Loads a course and one of its variations as soon as it is created, works out whether that
 * variation is already activated and whether its course differs from the active one, and publishes
 * the result as ActivationData. The screen hands that data back to activateLater or startActivate,
 * so either call depends on the init load having produced a result. Outcomes are signalled through
 * errorEvent and successEvent, and loadingLiveData is set while work runs.
 */
package app.variations.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import billing.SubscriptionRepository
import app.data.Course
import app.event.SingleLiveEvent
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.VariationsRepository
import kotlinx.coroutines.launch
import app.speech.SpeechViewModel

class ActivateVariationViewModel(private val courseUuid: String, private val variationUuid: String) : SpeechViewModel() {

    private val courseRepository: CoursesRepository = CoursesRepository()
    private val variationRepository: VariationsRepository = VariationsRepository()
    private val activationRepository: SubscriptionRepository = SubscriptionRepository()

    val resultLiveData: MutableLiveData<ActivationData> = MutableLiveData()
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val errorEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    val successEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    /**
     * If either lookup returns null, the coroutine calls clearValue on errorEvent and ends without
     * publishing to resultLiveData.
     */
    init {
        viewModelScope.launch {
            loadingLiveData.value = true
            val course = courseRepository.findCourse(courseUuid)
            if (course == null) {
                errorEvent.clearValue()
                return@launch
            }
            val variation = variationRepository.getVariation(course, variationUuid)
            if (variation == null) {
                errorEvent.clearValue()
                return@launch
            }
            val activeCourse = courseRepository.activeCourse
            // This is false when no course is active, so that case counts as unchanged. For
            // example, active uuid "a" with course uuid "b" gives true, and a null active course
            // gives false.
            val isCourseChanged = activeCourse != null && activeCourse.uuid != course.uuid
            val isGuessUnlocked = activationRepository.isGuessEnabled(course)
            // The variation computes this from two flags: whether guessing is enabled for the
            // course and whether a subscription is active.
            val isActivated =
                variation.chooseByPaid(isGuessUnlocked, activationRepository.isSubscriptionActive())
            resultLiveData.value = ActivationData(course, variation, isActivated, isCourseChanged)
        }
    }

    fun activateLater(data: ActivationData) {
        viewModelScope.launch {
            // When the course differs, the user is sent down the success path without any
            // variation being activated.
            if (data.isCourseChanged) {
                successEvent.clearValue()
                return@launch
            }
            val courseVariationResult: Boolean = variationRepository.activateVariation(
                data.course,
                data.variation.variation.uuid,
                false,
                false,
                false
            )
            if (!courseVariationResult) {
                errorEvent.clearValue()
                return@launch
            }
            successEvent.clearValue()
        }
    }

    fun startActivate(data: ActivationData) {
        viewModelScope.launch {
            loadingLiveData.value = true
            // Switch to the variation's course first when it is not the active one
            if (data.isCourseChanged) {
                val course: Course? = courseRepository.activateCourse(data.course.uuid)
                // A null result means the course switch failed, so the method stops before
                // activating a variation on a course that is not active.
                if (course == null) {
                    errorEvent.clearValue()
                    return@launch
                }
            }
            val courseVariationResult: Boolean = variationRepository.activateVariation(
                data.course,
                data.variation.variation.uuid,
                true,
                true,
                false
            )
            // A false return from the repository goes to the error path, and true goes to the
            // success path.
            if (courseVariationResult) {
                successEvent.clearValue()
            } else {
                errorEvent.clearValue()
            }
        }
    }

    /**
     * As an inner class, each instance keeps a reference to the ViewModel that created it.
     */
    inner class ActivationData(val course: Course, val variation: CourseVariation, val isActivated: Boolean, val isCourseChanged: Boolean)

    class ActivateVariationViewModelFactory(private val courseUuid: String, private val variationUuid: String) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This works through reflection, so modelClass must have a public constructor taking
            // two Strings. Any other class makes getConstructor throw NoSuchMethodException.
            return modelClass.getConstructor(String::class.java, String::class.java).newInstance(courseUuid, variationUuid)
        }

    }

}
