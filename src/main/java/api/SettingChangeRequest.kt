package api

import json.JsonKey

/**
 * Payload of the notification setting_change event: whether learning reminders are on, the
 * device time zone, the reminder time and the weekdays ("1".."7") they fire on.
 */
class SettingChangeRequest(
    @JsonKey("setting") val setting: String,
    @JsonKey("enabled") val enabled: Boolean,
    @JsonKey("timezone") val timezone: String,
    @JsonKey("time") val time: String,
    @JsonKey("weekdays") val weekdays: Map<String, Boolean>,
)
