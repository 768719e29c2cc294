/*
 * A state that asks for terms of service acceptance; any two instances compare equal.
 */
package io.selvotra.android.business.model.guess

class TosAsk : CardState {
    override fun equals(other: Any?): Boolean {
        return other is TosAsk
    }

    override fun toString(): String {
        return "ToS ask"
    }
}
