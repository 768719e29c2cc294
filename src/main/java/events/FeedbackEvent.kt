package events

import io.selvotra.android.business.model.DictionaryEntry
import json.JsonKey

/**
 * Payload of the guess card feedback event: the card's lexical unit and voice, the user's answers
 * so far and the feedback given.
 */
class FeedbackEvent(
    @JsonKey("course_uuid") val course: String,
    @JsonKey("source_language") val sourceLanguage: String,
    @JsonKey("lexical_unit") val lexicalUnit: DictionaryEntry,
    @JsonKey("voice_uri") val voiceUri: String?,
    @JsonKey("answer") val answer: Answer?,
    @JsonKey("feedback") val feedback: String,
    @JsonKey("question") val question: String?,
    @JsonKey("coachmark") val coachmark: String,
) {
    class Answer(
        @JsonKey("first_answer") val firstAnswer: String?,
        @JsonKey("all_entries") val allEntries: List<String>,
        @JsonKey("guess_value") val guessValue: Float,
        @JsonKey("events") val events: List<Any>,
    )
}
