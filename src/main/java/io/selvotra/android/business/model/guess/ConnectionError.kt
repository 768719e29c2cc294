/*
 * A state for a failed connection; any two instances compare equal.
 */
package io.selvotra.android.business.model.guess

class ConnectionError : CardState {
    override fun equals(other: Any?): Boolean {
        return other is ConnectionError
    }

    override fun toString(): String {
        return "Connection error"
    }
}
