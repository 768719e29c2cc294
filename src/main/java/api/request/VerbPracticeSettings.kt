/*
 * Groups a settings UUID and a course UUID with a typing flag, a material path and string lists of
 * tenses, pronouns and verbs; nothing is nullable.
 */
package api.request

import json.JsonKey

class VerbPracticeSettings(
    @JsonKey("uuid") private val uuid: String,
    @JsonKey("course_uuid") private val courseUuid: String,
    @JsonKey("typing") private val typing: Boolean,
    @JsonKey("material_path") private val materialPath: String,
    @JsonKey("tenses") private val tenses: List<String>,
    @JsonKey("pronouns") private val pronouns: List<String>,
    @JsonKey("verbs") private val verbs: List<String>,
)
