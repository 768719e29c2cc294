package platform

/**
 * Platform-dependent helpers; subclasses replace a member where the running platform offers a
 * direct call. Here Throwable.addSuppressed is looked up by reflection, and nothing happens where
 * it is missing.
 */
open class PlatformSupport {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        try {
            Throwable::class.java.getMethod("addSuppressed", Throwable::class.java).invoke(cause, exception)
        } catch (e: ReflectiveOperationException) {
        }
    }
}
