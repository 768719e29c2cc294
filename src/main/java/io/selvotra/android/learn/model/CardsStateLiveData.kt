package io.selvotra.android.learn.model

import androidx.lifecycle.MutableLiveData

/**
 * Whether the shown guess card is open to input (no doorslam or onboarding popup over it), with
 * that card.
 */
class CardsStateLiveData : MutableLiveData<Pair<Boolean, LearnCardsModel.Card>>() {

    fun updateVisible(enabled: Boolean, card: LearnCardsModel.Card) {
        value = Pair(enabled, card)
    }
}
