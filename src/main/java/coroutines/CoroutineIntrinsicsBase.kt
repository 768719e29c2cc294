/*
 * Exposes the COROUTINE_SUSPENDED enum constant through a JVM-static getter typed as Any.
 */
package coroutines

open class CoroutineIntrinsicsBase : CoroutineIntrinsicsOverridable() {
    companion object {
        @JvmStatic
        fun getCoroutineSuspended(): Any = CoroutineSingletons.COROUTINE_SUSPENDED

    }
}
