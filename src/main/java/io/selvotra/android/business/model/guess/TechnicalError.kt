/*
 * A state for an unexpected technical failure; any two instances compare equal.
 */
package io.selvotra.android.business.model.guess

class TechnicalError : CardState {
    override fun equals(other: Any?): Boolean {
        return other is TechnicalError
    }

    override fun toString(): String {
        return "Technical error"
    }
}
