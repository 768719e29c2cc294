/*
 * A state that asks about fast tracking; any two instances compare equal.
 */
package io.selvotra.android.business.model.guess

class FastTrackingAsk : CardState {
    override fun equals(other: Any?): Boolean {
        return other is FastTrackingAsk
    }

    override fun toString(): String {
        return "Fast tracking ask"
    }
}
