package io.selvotra.android.business.data

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

interface DataProvider {
    val context: Context
    val settings: TextSettings

    companion object DataProviderHolder {
        /**
         * Assign before first read; reading it earlier throws.
         */
        @JvmStatic
        lateinit var instance: DataProvider
        /**
         * SupervisorJob keeps one failing child from cancelling its siblings.
         */
        val scope = CoroutineScope(SupervisorJob())
    }
}
