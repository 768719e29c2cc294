package mutex

import kotlinx.coroutines.sync.Mutex

/**
 * The mutex that [Mutex] creates: kotlinx.coroutines' own, locked or not at the start.
 */
internal class MutexImpl(locked: Boolean) : Mutex by kotlinx.coroutines.sync.Mutex(locked)
