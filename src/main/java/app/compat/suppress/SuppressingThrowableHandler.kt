/*
 * Records one exception as suppressed by another, using Throwable.addSuppressed when the platform
 * SDK level is at least 19 and otherwise deferring to the base PlatformSupport implementation.
 */
package app.compat.suppress

import platform.PlatformSupport

open class SuppressingThrowableHandler : PlatformSupport() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (SdkVersion.isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersion {
        // Read reflectively so the check also works where android.os.Build is absent
        val sdkInt: Int? = try {
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildVersionClass.getField("SDK_INT")
            val sdkInt = sdkIntField[null] as? Int
            if (sdkInt != null && sdkInt > 0) sdkInt else null
        } catch (t: Throwable) {
            null
        }

        fun isSdkAtLeast(version: Int): Boolean {
            // An unreadable or non-positive SDK level leaves sdkInt null, which counts as new
            // enough; e.g. 18 gives false, while 21 or null give true.
            return SdkVersion.sdkInt?.let { it >= version } ?: true
        }
    }
}
