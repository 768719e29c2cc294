/*
 * Three marker constants; CoroutineIntrinsicsBase returns COROUTINE_SUSPENDED from its static
 * getter.
 */
package coroutines

enum class CoroutineSingletons {
    COROUTINE_SUSPENDED,

    UNDECIDED,

    RESUMED
}
