/*
 * Pairs a course UUID with one level assessment choice string.
 */
package api.request

import json.JsonKey

class LevelAssessmentChoice(
    @JsonKey("course_uuid") private val courseUuid: String,
    @JsonKey("level_assessment_choice") private val levelAssessmentChoice: String,
)
