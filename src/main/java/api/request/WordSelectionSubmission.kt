/*
 * Groups a course UUID, a skipped flag and a list of WordChoice values.
 */
package api.request

import json.JsonKey

class WordSelectionSubmission(
    @JsonKey("course_uuid") private val courseUuid: String,
    @JsonKey("skipped") private val skipped: Boolean,
    @JsonKey("words") private val words: List<WordChoice>,
)
