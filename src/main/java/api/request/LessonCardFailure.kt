/*
 * Groups a lesson UUID, a course UUID, a code string and a message string with one LessonCard; all
 * are private and non-null.
 */
package api.request

import app.model.LessonCard
import json.JsonKey

class LessonCardFailure(
    @JsonKey("lesson_uuid") private val lessonUuid: String,
    @JsonKey("course_uuid") private val courseUuid: String,
    @JsonKey("code") private val code: String,
    @JsonKey("message") private val message: String,
    @JsonKey("card") private val card: LessonCard
)
