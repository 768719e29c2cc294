/*
 * A sealed marker for the states the guess flow can be in; its implementations must live in this
 * package.
 */
package io.selvotra.android.business.model.guess

sealed interface CardState
