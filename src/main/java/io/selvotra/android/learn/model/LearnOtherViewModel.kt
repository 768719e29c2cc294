/*
 * Publishes the guess card for the active course. On creation it launches in viewModelScope and,
 * when a course is active, asks the cards repository to update its guess card, posting each
 * CardState the callback delivers to guess; with no active course guess stays unset.
 */
package io.selvotra.android.learn.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.audio.CardsRepository
import io.selvotra.android.business.model.guess.CardState
import io.selvotra.android.business.repository.CoursesRepository
import kotlinx.coroutines.launch
import app.speech.SpeechViewModel

class LearnOtherViewModel : SpeechViewModel() {

    private val courseRepository = CoursesRepository()
    private val guessRepository = CardsRepository()

    val guess = MutableLiveData<CardState>()

    init {
        viewModelScope.launch {
            val course = courseRepository.activeCourse

            if (course != null) {
                guessRepository.updateGuessCard(course) {
                    guess.value = it
                }
            }
        }
    }
}
