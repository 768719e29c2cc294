/*
 * Holds an app-wide provider of a Context and TextSettings through a static instance. That
 * instance must be assigned before the instance, context or settings getters are read.
 * Implementations act as a CoroutineScope whose context comes from one shared scope.
 */
package io.selvotra.android.business.data

import android.content.Context
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

interface DataProvider : CoroutineScope {
    val context: Context
    val settings: TextSettings

    /**
     * Work launched on the provider runs in the app-wide scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    companion object holder {
        @JvmStatic
        lateinit var instance: DataProvider
        /**
         * Because of SupervisorJob, a failing child coroutine does not cancel its siblings.
         */
        val scope = CoroutineScope(SupervisorJob())

        val context: Context
            get() = instance.context

        val settings: TextSettings
            get() = instance.settings
    }
}
