/*
 * A state for when no cards remain; any two instances compare equal.
 */
package io.selvotra.android.business.model.guess

class OutOfCards : CardState {
    override fun equals(other: Any?): Boolean {
        return other is OutOfCards
    }

    override fun toString(): String {
        return "Out of cards"
    }
}
