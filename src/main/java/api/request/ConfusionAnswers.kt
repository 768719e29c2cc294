/*
 * Serializes one exercise's answers: the course uuid and a list of groups, each group holding its
 * items together with whether each was correct and the answers given.
 */
package api.request

import json.JsonKey

/**
 * The answers of one finished confusion exercise, grouped by exercise, sent as event
 * confusion_exercise:answers:1.0.
 */
class ConfusionAnswers(
    @JsonKey("course_uuid") private val courseUuid: String,
    @JsonKey("answers") private val answers: List<AnswerGroup>,
) {
    class AnswerGroup(
        @JsonKey("id") val id: String,
        @JsonKey("text") val text: String,
        @JsonKey("items") val items: ArrayList<AnswerItem>,
    )

    /**
     * All fields are private and have no getters; they exist to be written out under their JSON
     * keys.
     */
    class AnswerItem(
        @JsonKey("text") private val text: String,
        @JsonKey("translation") private val translation: String,
        @JsonKey("id") private val id: String,
        @JsonKey("correct") private val correct: Boolean,
        @JsonKey("answers") private val answers: List<String>,
    )
}
