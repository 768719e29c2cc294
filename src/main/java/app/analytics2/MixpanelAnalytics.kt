/*
 * Wraps one EventTracker, which is created on first use of the companion and sends "App Fresh
 * Launched" right away. Event calls narrow down in a chain: trackFeature and trackOptionSelected
 * each add one property and call trackScreen. trackScreen adds "Screen Name" and calls sendEvent,
 * which stamps "Event Local Time", leaves a breadcrumb and tracks the event. Each step copies the
 * incoming map into a new HashMap, so the caller's map is never changed.
 */
package app.analytics2

import strings.AudioStrings
import android.annotation.SuppressLint
import app.data.Course
import app.logging2.ErrorReporter
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ExperimentManager
import tracking.EventTracker

class MixpanelAnalytics {

    companion object MixpanelTracker {

        @SuppressLint("StaticFieldLeak")
        private val mp: EventTracker

        val instance: MixpanelTracker get() = this

        init {
            val context = DataProvider.holder.context
            // The !! throws if getInstance returns null, so the companion fails to initialise and
            // later calls to it fail too.
            mp = EventTracker.getInstance(context, context.getString(AudioStrings.MIXPANEL_TOKEN), false)!!
            sendEvent("App Fresh Launched", null, mp)
        }

        @JvmStatic
        fun identify(accountSubId: String?) {
            ErrorReporter.addBreadcrumb("mixPanel identify: $accountSubId")
            // A null id resets the tracker instead of identifying anyone.
            accountSubId?.let {
                mp.identify(it)
            } ?: mp.reset()
        }

        @JvmStatic
        fun trackExperiments(course: Course) {
            // Builds one user property per experiment, with "Experiment - <name>" mapped to its
            // group for this course; associate keeps the last value if a name repeats.
            ExperimentManager.getExperiments().associate {
                "Experiment - $it" to ExperimentManager.getInstance().getExperimentGroup(it, course)
            }.let {
                setUserProperties(it)
            }
        }

        @JvmStatic
        fun trackScreen(
            event: String,
            screenName: String? = null,
            eventData: Map<String, Any>? = null
        ) {
            val newProps = eventData?.let { HashMap(it) } ?: HashMap()
            // This is added after the copy, so it overrides any "Screen Name" already present in
            // eventData.
            screenName?.let { newProps["Screen Name"] = it }
            sendEvent(event, newProps, mp)
        }

        fun trackFeature(
            event: String,
            screenName: String,
            feature: String,
            eventData: Map<String, Any>? = null
        ) {
            val newProps = eventData?.let { HashMap(it) } ?: HashMap()
            newProps["Feature Name"] = feature
            trackScreen(event, screenName, newProps)
        }

        @JvmStatic
        fun trackOptionSelected(
            event: String,
            screenName: String,
            optionSelected: String,
            eventData: Map<String, Any>? = null
        ) {
            val newProps = eventData?.let { HashMap(it) } ?: HashMap()
            newProps["Option Selected"] = optionSelected
            trackScreen(event, screenName, newProps)
        }

        @JvmStatic
        fun setUserProperties(properties: Map<String, Any>) {
            ErrorReporter.addBreadcrumb("mixPanel user properties: $properties")
            mp.people.set(properties)
        }

        private fun sendEvent(event: String, eventData: Map<String, Any>?, m: EventTracker) {
            ErrorReporter.addBreadcrumb("mixPanel event: $event, properties: $eventData")
            val newProps = eventData?.let { HashMap(it) } ?: HashMap()
            newProps["Event Local Time"] = System.currentTimeMillis()

            m.track(event, newProps)
        }
    }
}
