/*
 * Drops deprecated analytics events and strips deprecated parameters, using rules read from the
 * app's config when enable is called. loadConfig parses a JSON setting into two shared
 * collections: names of events to drop entirely, and per-event lists of parameter keys to remove.
 * filterEvents and filterParams read these collections. Both filters return immediately until
 * enable has run.
 */
package app.analytics

import app.config.ConfigManager
import app.core.AppContext
import app.model.AnalyticsEvent
import app.util.JsonUtils
import org.json.JSONObject

object EventFilter {
    private var enabled = false

    /**
     * Synchronized so concurrent loads do not interleave clearing and filling. A missing config or
     * an empty setting returns early and keeps the earlier rules. Any exception ends the load
     * silently, and entries added before the failure stay.
     */
    @Synchronized
    private fun loadConfig() {
        try {
            val config = ConfigManager.getConfig(AppContext.getApplicationId(), false)
                ?: return
            val setting = config.restrictiveDataSetting
            if (setting == null || setting.isEmpty())
                return

            val json = JSONObject(setting)

            deprecatedEvents.clear()

            // Each key is an event name. For example, {"a":{"is_deprecated_event":true}} drops
            // event a, while {"b":{"deprecated_param":["x"]}} removes parameter x from event b.
            for (event_key in json.keys()) {
                val child = json.getJSONObject(event_key)

                if (child == null) continue

                if (child.optBoolean("is_deprecated_event")) {
                    deprecatedEventNames.add(event_key)
                    continue
                }

                val deprecated_param_array_json = child.optJSONArray("deprecated_param")
                val deprecated_params = mutableListOf<String>()

                val e = DeprecatedEvent(event_key, deprecated_params)

                if (deprecated_param_array_json != null) {
                    e.deprecateParams = JsonUtils.jsonArrayToList(deprecated_param_array_json)
                }

                deprecatedEvents.add(e)
            }
        } catch (e: Exception) {
        }
    }

    private val deprecatedEvents = mutableListOf<DeprecatedEvent>()
    private val deprecatedEventNames = mutableSetOf<String>()

    @JvmStatic
    fun enable() {
        enabled = true
        loadConfig()
    }

    @JvmStatic
    fun filterParams(parameters: MutableMap<String, String>, eventName: String) {
        if (!enabled) return

        // The keys are copied so that removing entries from parameters does not disturb this loop.
        val paramkeys = parameters.keys.toMutableList()

        // check if this eventName is what we need to filter
        deprecatedEvents.toMutableList().forEach {
            if (it.eventName != eventName) return@forEach

            paramkeys.forEach { key ->
                if (it.deprecateParams.contains(key)) {
                    parameters.remove(key)
                }
            }
        }
    }

    @JvmStatic
    fun filterEvents(events: MutableList<AnalyticsEvent>) {
        if (!enabled) return

        // Removing through the iterator lets the list shrink while it is being walked.
        val i = events.iterator()

        while (i.hasNext()) {
            val e = i.next()
            if (deprecatedEventNames.contains(e.name)) {
                i.remove()
            }
        }
    }

    class DeprecatedEvent(
        val eventName: String,
        var deprecateParams: List<String>
    )

}
