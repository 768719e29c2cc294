/*
 * A state shown while content loads; any two instances compare equal.
 */
package io.selvotra.android.business.model.guess

class Loading : CardState {
    override fun equals(other: Any?): Boolean {
        return other is Loading
    }

    override fun toString(): String {
        return "Loading"
    }
}
