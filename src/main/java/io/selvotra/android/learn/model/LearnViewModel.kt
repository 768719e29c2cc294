/*
 * Loads the guess card for the course that is active when this view model is built and publishes
 * it through guessResult for the screen to observe.
 */
package io.selvotra.android.learn.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.audio.CardsRepository
import app.speech.SpeechViewModel
import io.selvotra.android.business.model.guess.CardState
import io.selvotra.android.business.repository.CoursesRepository
import kotlinx.coroutines.launch

class LearnViewModel : SpeechViewModel() {
    private val repository = CoursesRepository()
    private val converter = CardsRepository()
    /**
     * This is read once at construction, so guessResult reflects the course that was active at
     * that moment.
     */
    private val currentItem = repository.activeCourse

    val guessResult = MutableLiveData<CardState>()


    init {
        // Publish the guess card for the active course, if there is one
        viewModelScope.launch {
            currentItem?.let {
                guessResult.setValue(converter.getGuessCard(it))
            }
        }
    }

}
