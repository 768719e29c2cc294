package coroutines

/**
 * Base of the coroutine intrinsics accessors; it adds no members of its own.
 */
open class CoroutineIntrinsicsOverridable
