/*
 * Bundles course, configuration and verb UUIDs, a typing flag, a verb path, a tense id and a float
 * score with a list of EntryEvent values; only the two offsets are nullable.
 */
package api.request

import json.JsonKey

class TenseAttemptRecord(
    @JsonKey("course_uuid") private val courseUuid: String,
    @JsonKey("configuration_uuid") private val configurationUuid: String,
    @JsonKey("typing") private val typing: Boolean,
    @JsonKey("verb_uuid") private val verbUuid: String,
    @JsonKey("translations_revealed_offset") private val translationsRevealedOffset: Int?,
    @JsonKey("tense_description_viewed_offset") private val tenseDescriptionViewedOffset: Int?,
    @JsonKey("verb_path") private val verbPath: String,
    @JsonKey("tense_id") private val tenseId: String,
    @JsonKey("score") private val score: Float,
    @JsonKey("entry_events") private val entryEvents: List<EntryEvent>,
)
