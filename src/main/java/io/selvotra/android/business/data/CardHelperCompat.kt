/*
 * Gives code that cannot suspend blocking access to CardsRepository: the guess card for a course
 * and the voice URI for a card. Both calls go through runBlocking on one shared repository
 * instance.
 */
package io.selvotra.android.business.data

import app.audio.CardsRepository
import app.data.Course
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.model.guess.CardState
import kotlinx.coroutines.runBlocking

/**
 * Blocking wrappers around [CardsRepository] for callers that cannot suspend.
 */
class CardHelperCompat {
    companion object {
        private val repository = CardsRepository()

        @JvmStatic
        fun getActiveCard(course: Course): CardState {
            return runBlocking {
                repository.getGuessCard(course)
            }
        }

        @JvmStatic
        fun getLexicalUnitStringForQuestion(q: Card): String? {
            return runBlocking {
                repository.getVoiceUri(q)
            }
        }
    }

}
