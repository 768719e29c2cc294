/*
 * Turns process-level start and stop callbacks into foreground and background analytics events,
 * sync enabling and disabling, reminder notifications and a courses sync request that repeats at
 * most every five minutes. An inner ActivityTracker is registered on the application at
 * construction and records the latest started BaseActivity. updateForeground uses that activity's
 * screen name for each event. onStart and onStop flip isStarted and toggle SyncManager, and they
 * notify LearningReminderNotifier only when the user is signed in. The fields have no
 * synchronization; Android delivers these lifecycle callbacks on the main thread.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.analytics2.Analytics
import app.analytics2.MixpanelAnalytics
import app.logging2.ErrorReporter
import io.selvotra.android.base.SelvotraApplication
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.data.SyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppLifecycleObserver(val application: SelvotraApplication) : DefaultLifecycleObserver {
    private var isStarted = false
    private var isForeground = false
    private var currentActivity: BaseActivity? = null
    private val logger = ErrorReporter(AppLifecycleObserver::class.java.simpleName)
    /**
     * -1 means onStart has never run, 0 marks the first start, and after that it holds the epoch
     * time in milliseconds of the last courses sync request.
     */
    private var lastCoursesSync = -1L

    init {
        // Registered once here, so every activity start in the app reaches ActivityTracker for as
        // long as the application keeps this callback.
        application.registerActivityLifecycleCallbacks(ActivityTracker())
    }

    inner class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            logger.addExtra("onActivityStarted(): $activity")
            (activity as? BaseActivity)?.let {
                // Activities that need sign-in are not recorded while signed out, so they never
                // appear as the screen name in foreground or background events.
                if (it.requiresSignIn() && !AccountManager.isSignedIn()) return@let
                currentActivity = it
                // If onStart already ran while no activity was recorded, its
                // updateForeground(true) returned early; this call sends that missed event, and
                // later starts are stopped by the isForeground guard.
                if (isStarted) {
                    updateForeground(true)
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?,
        ) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle,
        ) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    private fun updateForeground(foreground: Boolean) {
        // With no recorded activity nothing is sent and isForeground stays unchanged.
        val activity = currentActivity ?: return
        if (foreground && isForeground) {
            // skip if already in foreground
            return
        }
        // Only repeated foreground calls are filtered; a background call always sends, but onStop
        // clears currentActivity right after, so a second one returns at the null check.
        isForeground = foreground
        val screenName = activity.resolveScreenName()
        if (foreground) {
            MixpanelAnalytics.trackScreen("UI Moved to Foreground", screenName, null)
        } else {
            MixpanelAnalytics.trackScreen("UI Moved to Background", screenName, null)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        logger.addExtra("onStart()")
        isStarted = true
        this.updateForeground(true)

        // Sync is enabled before the sign-in check, so it runs for signed-out users too;
        // everything below needs an account.
        SyncManager.getInstance().setEnabled(true)
        if (!AccountManager.isSignedIn()) return
        LearningReminderNotifier.getInstance(application).onAppStarted()

        // add 5min timeout before repeated courses sync
        if (lastCoursesSync == -1L) {
            // The first start only stamps 0 and requests nothing. Any current epoch time exceeds 0
            // + 300000 ms, so the second start always requests a sync, and later starts wait until
            // 300000 ms after the previous request.
            lastCoursesSync = 0
        } else if (AccountManager.isSignedIn() && System.currentTimeMillis() > (lastCoursesSync + 300 * 1000)) {
            logger.addExtra("onStart(): update courses API")
            // Only raises a pending flag on SyncManager; no courses request is made here.
            SyncManager.getInstance().setCoursesSyncPending(true)
            lastCoursesSync = System.currentTimeMillis()
        }
        // report the event once if not yet reported
        DataProvider.scope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher, and the flag is written after tracking, so if trackEvent
            // throws the event is tried again on a later start.
            if (!PreferenceStore.getInstance().isEventReported(Analytics.eventName)) {
                Analytics.trackEvent(application, Analytics.eventName, null)
                PreferenceStore.getInstance().setEventReported(Analytics.eventName)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        logger.addExtra("onStop()")
        isStarted = false
        // Must come before currentActivity is cleared, otherwise the null check in
        // updateForeground drops the background event.
        this.updateForeground(false)
        // Cleared so the next foreground event names whichever activity starts after the app
        // returns.
        currentActivity = null

        SyncManager.getInstance().setEnabled(false)

        if (!AccountManager.isSignedIn()) return

        // Sent only for signed-in users, matching onAppStarted in onStart.
        LearningReminderNotifier.getInstance(application).onAppStopped()
    }
}
