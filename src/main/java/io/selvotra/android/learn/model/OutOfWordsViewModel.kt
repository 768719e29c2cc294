/*
 * Loads the active course's general variation once, at construction, and exposes it with three
 * flags as observable state; two actions then activate that variation or extend a lesson and
 * report each outcome as a separate event. Every coroutine runs in viewModelScope, so pending work
 * is cancelled when the ViewModel is cleared and LiveData values are set on the main thread.
 * Because state starts with no value, null means either not loaded yet or nothing to offer.
 */
package io.selvotra.android.learn.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import billing.SubscriptionRepository
import app.data.Course
import app.event.SingleLiveEvent
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.LessonsV2Repository
import io.selvotra.android.business.repository.VariationsRepository
import io.selvotra.android.business.utils.AppUtils
import kotlinx.coroutines.launch
import app.speech.SpeechViewModel

class OutOfWordsViewModel : SpeechViewModel() {
    private val courseRepository = CoursesRepository()
    private val learnRepository = VariationsRepository()
    private val extensionRepository = LessonsV2Repository()
    private val preferences = SubscriptionRepository()

    val state = MutableLiveData<VariationState?>()

    val extendResultEvents = SingleLiveEvent<ExtendResult>()
    val activateResultEvents = SingleLiveEvent<ActivationState>()

    init {
        viewModelScope.launch {
            val course = courseRepository.activeCourse
            val variation = course?.let { learnRepository.getGeneralVariation(it) }
            // A missing active course and a course without a general variation both collapse into
            // the same null state, so observers cannot tell the two apart.
            if (course == null || variation == null) {
                state.setValue(null)
            } else {
                // The three flags fill enabled, finished and pending in constructor order: whether
                // more variations are available, AppUtils.isBribeVoEnabled for the course, and
                // whether a subscription is active.
                state.setValue(
                    VariationState(
                        course,
                        variation,
                        learnRepository.hasMoreVariationsAvailable(course),
                        AppUtils.isBribeVoEnabled(course),
                        preferences.isSubscriptionActive()
                    )
                )
            }
        }
    }

    /**
     * Activates the variation by its uuid and publishes the repository's boolean result through
     * activateResultEvents, not through state.
     */
    fun activateVariation(course: Course, generalVariation: CourseVariation) {
        viewModelScope.launch {
            activateResultEvents.setValue(
                ActivationState(
                    activated = learnRepository.activateVariation(
                        course,
                        generalVariation.variation.uuid,
                        true,
                        false,
                        false
                    )
                )
            )
        }
    }

    fun extendVariation(course: Course, variation: CourseVariation) {
        viewModelScope.launch {
            val result = extensionRepository.extendLesson(course, variation)
            // The variation is paired with the repository result so the observer knows which
            // variation the outcome belongs to.
            extendResultEvents.setValue(ExtendResult(variation, result))
        }
    }

    class VariationState(
        val course: Course,
        val generalVariation: CourseVariation,
        val enabled: Boolean,
        val finished: Boolean,
        val pending: Boolean
    )

    class ActivationState(
        val activated: Boolean
    )

    class ExtendResult(
        val variation: CourseVariation,
        val result: LessonsV2Repository.ExtendResult
    )
}
