package mutex

import kotlinx.coroutines.sync.Mutex
import symbol.Symbol

/**
 * Internal so other files in this package can use it; alreadyLockedToken stays private to this
 * file.
 */
internal val noOwnerToken= Symbol("NO_OWNER")

private val alreadyLockedToken = Symbol("ALREADY_LOCKED_BY_OWNER")

/**
 * Creates a [Mutex] instance in locked or unlocked state.
 *
 * @param locked the initial state of the mutex.
 */
public fun Mutex(locked: Boolean = false): Mutex = MutexImpl(locked)
