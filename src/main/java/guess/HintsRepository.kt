package guess

import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.guess.Card

/**
 * What the guess game's hints go by: how many cards the user has been shown and how many were
 * answered right at the first try, kept in the preferences.
 */
class HintsRepository {

    suspend fun onCardVisible(question: Card) {
        val store = PreferenceStore.getInstance()
        store.putLong(KEY_CARDS_SHOWN, store.getLong(KEY_CARDS_SHOWN, 0L) + 1)
    }

    suspend fun onCorrectAnswer(question: Card, answer: String, isFirstTime: Boolean) {
        if (isFirstTime) {
            val store = PreferenceStore.getInstance()
            store.putLong(KEY_FIRST_TIME_CORRECT, store.getLong(KEY_FIRST_TIME_CORRECT, 0L) + 1)
        }
    }

    companion object {
        const val KEY_CARDS_SHOWN = "io.selvotra.android.data.PS.KEY_HINTS_CARDS_SHOWN"
        const val KEY_FIRST_TIME_CORRECT = "io.selvotra.android.data.PS.KEY_HINTS_FIRST_TIME_CORRECT"
    }
}
