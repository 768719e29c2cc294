/*
 * Holds one cloze answer event as private constructor properties, each written under the JSON key
 * its JsonKey annotation names.
 */
package api.request

import json.JsonKey

/**
 * The answers given in one cloze chunk, sent as event text_exercise:cloze:answer:1.0.
 */
class TextRequest(
    @JsonKey("course_uuid") private val courseUuid: String,
    @JsonKey("text_uuid") private val textUuid: String,
    @JsonKey("exercise_uuid") private val exerciseUuid: String,
    @JsonKey("chunk_no") private val chunkNo: Int,
    @JsonKey("answers") private val answers: List<Gap>,
) {
    /**
     * One gap of the chunk with its id, hint, text, active flag and hints, each under its own JSON
     * key.
     */
    class Gap(
        @JsonKey("id") private val id: Int,
        @JsonKey("hint") private val hint: String,
        @JsonKey("text") private val text: String,
        @JsonKey("active") private val active: Boolean,
        @JsonKey("hints") private val hints: List<String>,
    )
}
