/*
 * Builds the Bundle of request parameters for an analytics upload. Every request carries the event
 * type and the app id. Custom-event requests also get a JSON array of the events that survive
 * filtering, checksum checks and the deprecated-event setting.
 */
package app.events

import android.os.Bundle
import app.analytics.EventFilter
import app.config.ConfigManager
import app.util.JsonUtils
import app.config.RemoteConfig
import app.model.AnalyticsEvent
import org.json.JSONArray

object EventParamsBuilder {

    private val TAG: String = AppEventsLogger::class.java.simpleName

    @JvmStatic
    fun buildParameters(
        eventType: AppEventsLogger.EventType,
        applicationId: String,
        appEvents: List<AnalyticsEvent>
    ): Bundle? {
        val parameters = Bundle()
        parameters.putString("event", eventType.toString())
        parameters.putString("app_id", applicationId)

        // Only custom-event requests carry an events payload. If no event survives, the whole
        // request is dropped by returning null, so callers must handle null.
        if (AppEventsLogger.EventType.CUSTOM_APP_EVENTS == eventType) {
            val eventsJSONArray = buildEventsArray(appEvents, applicationId)
            if (eventsJSONArray.length() == 0) {
                return null
            }
            parameters.putString("custom_events", eventsJSONArray.toString())
        }

        return parameters
    }

    private fun buildEventsArray(events: List<AnalyticsEvent>, applicationId: String): JSONArray {
        val json = JSONArray()

        // Works on a mutable copy, so whatever EventFilter.filterEvents does to the list stays off
        // the caller's list.
        val filteredEvents = mutableListOf<AnalyticsEvent>()
        filteredEvents.addAll(events)

        EventFilter.filterEvents(filteredEvents)

        // The setting is read once before the loop, keyed by the application id.
        val isEventProcessingEnabled = isSettingEnabled(applicationId)

        // Events with a bad checksum are logged and skipped. Deprecated events pass only when the
        // setting is on, and non-deprecated events always pass.
        for (event in filteredEvents) {
            if (!event.isChecksumValid()) {
                JsonUtils.logWarning(TAG, "Event with invalid checksum: $event")
            } else if (!event.isDeprecated() ||
                (event.isDeprecated() && isEventProcessingEnabled)
            ) {
                json.put(event.toJson())
            }
        }

        return json
    }

    private fun isSettingEnabled(key: String): Boolean {
        // A missing config counts as disabled.
        val config: RemoteConfig? = ConfigManager.getConfig(key, false)
        return if (config != null) config!!.isEnabled() else false
    }
}
