/*
 * Loads a course's word list when the view model is created and wraps each word in a holder whose
 * selection flag the UI can flip. The result goes out through the `data` LiveData, and the value
 * stays null if the repository returns nothing. When the user finishes, `sendReport` reads the
 * same `Word` objects to build a submission listing every word and whether it was chosen. It
 * stores the submission as an unauthorized event, then sends counts, a selection ratio and the
 * word texts to Mixpanel. Loading runs on `viewModelScope`, while reporting runs on the
 * `DataProvider` scope.
 */
package registration.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import api.request.WordChoice
import api.request.WordSelectionSubmission
import app.analytics2.MixpanelAnalytics
import app.speech.SpeechViewModel
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.repository.EventsRepository
import io.selvotra.android.business.repository.InitialAssessmentRepository
import kotlinx.coroutines.launch

class InitialAssessmentViewModel(val courseUuid: String) : SpeechViewModel() {

    class CourseViewModelFactory(private val courseUuid: String) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Reflection requires the requested class to declare a public constructor taking
            // exactly one `String`; otherwise `getConstructor` throws.
            return modelClass.getConstructor(String::class.java).newInstance(courseUuid)
        }
    }

    private val assessmentRepository = InitialAssessmentRepository()
    private val eventRepository = EventsRepository()

    val data = MutableLiveData<Data?>()

    init {
        viewModelScope.launch {
            val courseWords = assessmentRepository.getInitialAssessment(courseUuid)
            // `data` has no value until this coroutine completes, so observers see nothing before
            // then and null on a failed lookup.
            data.value = if (courseWords != null) Data(courseUuid, courseWords.words) else null
        }
    }

    /**
     * This is an inner class, so `Data` and its `Word` objects reach the outer `eventRepository`
     * and `logger`.
     */
    inner class Data(val courseUuid: String, words: List<String>) {
        val wordList: List<Word> = words.map {
            Word(it)
        }

        inner class Word(val word: String) {
            /**
             * This starts unselected for every word and is changed only by callers or
             * `clearSelection`.
             */
            var isSelected = false
        }

        fun sendReport(skipped: Boolean) {
            // The report runs on a scope outside `viewModelScope`, so clearing the view model does
            // not stop it here.
            DataProvider.holder.instance.launch {
                logger.debug("report ${skipped}")

                val submission = WordSelectionSubmission(
                        courseUuid = courseUuid,
                        skipped = skipped,
                        words = wordList.map {
                            // Unselected words are included too, with `selected = false`, so the
                            // submission always lists the full displayed set.
                            WordChoice(word = it.word, selected = it.isSelected)
                        },
                )
                eventRepository.addUnAuthorizedEvent("urn:selvotra:schemas:events:initial_level_assessment:1.0", submission)

                // MixpanelTracking
                val wordsDisplayed = wordList.count()
                val wordsSelected = wordList.count { it.isSelected }
                // For example, 3 selected out of 12 gives 0.25. An empty list gives 0 instead of
                // dividing by zero.
                val ratio = if (wordsDisplayed > 0) wordsSelected.toFloat() / wordsDisplayed else 0f
                val selectedWordTexts = wordList.filter { it.isSelected }.map { it.word }
                val wordsDisplayedTexts = wordList.map { it.word }
                MixpanelAnalytics.instance.trackScreen("Initial Level Assessed", "Initial Level Assessment", mapOf(
                        "Number of Words Displayed" to wordsDisplayed,
                        "Number of Words Selected" to wordsSelected,
                        "Initial Level Assessment Ratio" to ratio,
                        "All Words Displayed" to wordsDisplayedTexts,
                        "All Words Selected" to selectedWordTexts,
                        "Is Skipped" to skipped
                ))
                MixpanelAnalytics.instance.setUserProperties(mapOf(
                        "Initial Level Assessed" to !skipped,
                        "Initial Level Assessment Ratio" to ratio,
                        "Initial Level Assessment Words Displayed" to wordsDisplayedTexts,
                        "Initial Level Assessment Words Selected" to selectedWordTexts
                ))
            }
        }

        fun clearSelection() {
            wordList.forEach { it.isSelected = false }
        }
    }
}
