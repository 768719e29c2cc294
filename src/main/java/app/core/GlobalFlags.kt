/*
 * Process-wide singleton whose private initialized flag is set to true by markInitialized and
 * never cleared here.
 */
package app.core

import java.util.Collections
import java.util.WeakHashMap

object GlobalFlags {
    private var initialized: Boolean = false
    private val observers: MutableSet<Any>
        = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun markInitialized() {
        initialized = true
    }
}
