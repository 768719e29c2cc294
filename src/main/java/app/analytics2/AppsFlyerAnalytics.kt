/*
 * Keeps one AppsFlyer SDK instance inside a companion object. The instance is set up and started
 * the first time any member is used, with the dev key read from app strings and the context taken
 * from DataProvider. logEvent forwards events to that instance unchanged. identify links the
 * account id to the instance and passes the SDK's UID on to billing.
 */
package app.analytics2

import strings.AudioStrings
import android.content.Context
import app.logging2.ErrorReporter
import billing.AdaptyBillingRepository
import com.appsflyer.AppsFlyerLib
import io.selvotra.android.business.data.DataProvider

class AppsFlyerAnalytics {

    companion object AppsFlyerTracker {
        private val appsFlyer: AppsFlyerLib

        /**
         * Runs once, on first access to the companion, so DataProvider.holder.context must already
         * be set by then.
         */
        init {
            val context = DataProvider.holder.context
            appsFlyer = AppsFlyerLib.getInstance()
                .init(context.getString(AudioStrings.AF_DEV_KEY), null, context)
            appsFlyer.setDebugLog(false)
            appsFlyer.start(context)
        }

        @JvmStatic
        fun logEvent(
            context: Context,
            eventAppsFlyer: String,
            eventData: MutableMap<String, Any>?
        ) {
            appsFlyer.logEvent(context, eventAppsFlyer, eventData)
        }

        @JvmStatic
        fun identify(accountId: String) {
            ErrorReporter.addBreadcrumb("AppsFlyer identify: $accountId")
            // The customer id is set before the UID is read. The UID is handed to billing as its
            // AppsFlyer id only when AppsFlyer returns a non-null UID.
            appsFlyer.setCustomerUserId(accountId)
            DataProvider.holder.context.let { context ->
                val appsFlyerUID = appsFlyer.getAppsFlyerUID(context)
                if (appsFlyerUID != null) {
                    AdaptyBillingRepository.setAppsflyerId(appsFlyerUID)
                }
            }
        }
    }
}
