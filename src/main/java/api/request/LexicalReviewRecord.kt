/*
 * Bundles course, lexical unit, homograph, sense and context UUIDs with the context text, shown
 * and confirmed offsets and a list of WordSelection counts; only contentPath may be null.
 */
package api.request

import json.JsonKey

class LexicalReviewRecord(
    @JsonKey("course_uuid") private val courseUuid: String,
    @JsonKey("lexical_unit_uuid") private val lexicalUnitUuid: String,
    @JsonKey("homograph_uuid") private val homographUuid: String,
    @JsonKey("sense_uuid") private val senseUuid: String,
    @JsonKey("context_uuid") private val contextUuid: String,
    @JsonKey("context") private val context: String,
    @JsonKey("content_path") private val contentPath: String?,
    @JsonKey("shown_offset") private val shownOffset: Int,
    @JsonKey("confirmed_offset") private val confirmedOffset: Int,
    @JsonKey("entry_events") private val entryEvents: List<WordSelection>
)
