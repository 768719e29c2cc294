/*
 * Backs a screen shown after a course variation is finished. On creation it looks up the course
 * and variation by uuid, then gathers learning totals, the general variation, an availability
 * flag, a premium flag and whether a guess card exists into one VariationData, which it posts to
 * variationData. If either lookup returns null, it calls clearValue on closeEvent instead.
 * extendVariation and activateVariation run repository calls in viewModelScope and post their
 * results as single events. The nested factory builds the view model by reflection from the two
 * uuids.
 */
package app.variations.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.audio.CardsRepository
import app.data.Course
import app.event.SingleLiveEvent
import app.model.LearningTotals
import app.speech.SpeechViewModel
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.LessonsV2Repository
import io.selvotra.android.business.repository.VariationsRepository
import io.selvotra.android.business.utils.AppUtils
import kotlinx.coroutines.launch

class VariationCompletedViewModel(
    private val courseUuid: String,
    private val variationUuid: String
) : SpeechViewModel() {
    private val coursesRepository = CoursesRepository()
    private val variationsRepository = VariationsRepository()
    private val learningTotalsRepository = LearningTotalsRepository()
    private val cardsRepository = CardsRepository()
    private val lessonsV2Repository = LessonsV2Repository()

    val variationData = MutableLiveData<VariationData>()
    val closeEvent = SingleLiveEvent<Unit>()
    val extensionEvent = SingleLiveEvent<ExtensionResult>()
    val activationEvent = SingleLiveEvent<ActivationResult>()

    init {
        viewModelScope.launch {
            var success: Boolean? = null
            coursesRepository.findCourse(courseUuid)?.let { course ->
                variationsRepository.getVariation(course, variationUuid)?.let { courseVariation ->
                    // totals are loaded before the general variation
                    val totals = learningTotalsRepository.getLearningTotals(course)
                    // The guessed argument is true only when getGuessCard returns a Card instance;
                    // a null result fails the is check and gives false.
                    variationData.value = VariationData(
                        course, courseVariation,
                        variationsRepository.getGeneralVariation(course),
                        totals,
                        variationsRepository.hasMoreVariationsAvailable(course),
                        AppUtils.isBribeVoEnabled(course),
                        cardsRepository.getGuessCard(course) is Card
                    )
                    success = true
                }
            }
            if (success != true)
                closeEvent.clearValue()
        }
    }

    fun extendVariation(data: VariationData, variation: CourseVariation) {
        viewModelScope.launch {
            // Puts the caller's data and variation together with the repository's ExtendResult, so
            // an observer can handle the result without keeping its own state.
            extensionEvent.value = ExtensionResult(
                data, variation,
                lessonsV2Repository.extendLesson(data.course, variation)
            )
        }
    }

    fun activateVariation(course: Course, generalVariation: CourseVariation) {
        viewModelScope.launch {
            // Sends the general variation's uuid with the fixed flags true, false, false; the
            // returned Boolean becomes ActivationResult.status.
            val success = variationsRepository.activateVariation(
                course, generalVariation.variation.uuid, true, false, false
            )
            activationEvent.value = ActivationResult(success)
        }
    }

    class ActivationResult(val status: Boolean)

    class ExtensionResult(
        val data: VariationData,
        val variation: CourseVariation,
        val result: LessonsV2Repository.ExtendResult
    )

    /**
     * An inner class, so each instance keeps a reference to the view model that created it.
     */
    inner class VariationData(
        val course: Course, val variationInfo: CourseVariation,
        val secondaryVariation: CourseVariation?,
        val totals: LearningTotals, val completed: Boolean,
        val premium: Boolean, val guessed: Boolean
    )

    class VariationCompletedViewModelFactory(
        private val courseUuid: String, private val variationUuid: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Reflection needs modelClass to have a public (String, String) constructor, which
            // VariationCompletedViewModel has; any class without one makes getConstructor throw
            // NoSuchMethodException.
            return modelClass.getConstructor(
                String::class.java, String::class.java
            ).newInstance(courseUuid, variationUuid)
        }
    }
}
