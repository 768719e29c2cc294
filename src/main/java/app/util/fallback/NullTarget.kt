package app.util.fallback

/**
 * Reading target builds no object; callers always get null.
 */
interface NullTarget {
    companion object NullTargetHolder {
        // Always yields no target
        val target: NullTarget?
            get() = null
    }
}
