/*
 * Installs a process-wide default uncaught-exception handler that records and sends a report for
 * crashes CrashReporter accepts, then passes the exception on to the handler that was the default
 * before it. enable() installs the handler only once. When crash reporting is enabled, every call
 * to enable() first tries to upload up to five stored valid reports, sorted with compareByTime.
 * Those reports are deleted only when the reply has no error and its "success" flag is true.
 */
package app.crash

import app.core.ApiResponse
import app.core.AppContext
import app.crashreport.CrashLog
import app.crashreport.CrashReport
import app.crashreport.CrashReporter
import app.util.JsonUtils
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException

/**
 * Keeps the previous default handler so its behavior still runs after this one has reported the
 * crash.
 */
class CrashReportHandler private constructor(private val downstreamHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        if(CrashReporter.shouldReport(e)) {
            CrashLog.record(e)

            CrashReport.Factory.create(e, CrashReport.ReportType.CrashReport).send()
        }

        // Runs whether or not the crash was reported; when no default handler existed at enable
        // time, nothing further happens here.
        downstreamHandler?.uncaughtException(t, e)
    }

    companion object {
        private val TAG = CrashReportHandler::class.java.canonicalName
        private var instance: CrashReportHandler? = null

        /**
         * Synchronized on the companion so two concurrent callers cannot both see a null instance
         * and install two handlers.
         */
        @Synchronized
        fun enable() {
            if(AppContext.isCrashReportingEnabled) {
                // Sits before the already-enabled check, so each later call to enable() retries
                // uploading the cached reports.
                sendCachedReports()
            }

            if(instance != null) {
                SentryLogcatAdapter.w(TAG, "Already enabled!")
                return
            }

            val downstreamHandler = Thread.getDefaultUncaughtExceptionHandler()

            instance = CrashReportHandler(downstreamHandler)

            Thread.setDefaultUncaughtExceptionHandler(instance)
        }

        private fun sendCachedReports() {
            // In test mode stored reports are neither uploaded nor deleted.
            if(JsonUtils.isTestMode) {
                return
            }

            val storedReports: List<CrashReport> = CrashReporter.listCrashFiles().map {
                CrashReport.Factory.load(it)
            }

            // Invalid reports are dropped from the batch but stay on disk.
            val validReports = storedReports.filter {
                it.isValid
            }

            //sort and try to upload the first few reports
            val sortedReports = validReports.sortedWith { r1, r2 -> compareReports(r1, r2) }

            val reportsToUpload = JSONArray()

            // Caps the batch at five: with 8 valid reports, indices 0 to 4 are sent and the other
            // 3 wait for a later enable() call.
            for (i in 0 until min(sortedReports.size, 5)) {
                reportsToUpload.put(sortedReports[i])
            }

            CrashReporter.send("crash_reports", reportsToUpload) {
                // take(5) selects the same reports that were put in the array, so only uploaded
                // reports can be deleted.
                handleUploadResponse(sortedReports.take(5), it)
            }
        }

        private fun compareReports(r1: CrashReport, r2: CrashReport): Int {
           return r1.compareByTime(r2)
        }

        private fun handleUploadResponse(reports: List<CrashReport>, response: ApiResponse) {
            try {
                // getBoolean throws JSONException when "success" is missing or not a boolean; the
                // catch below then leaves every report in place.
                if (response.error == null && response.json?.getBoolean("success") == true) {
                    reports.forEach { it.delete() }
                }
            } catch (e: JSONException) {
                //ignore
            }
        }
    }
}
