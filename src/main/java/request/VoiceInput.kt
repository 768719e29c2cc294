package request

import json.JsonKey

/**
 * What the speech recognizer heard for a guess card, kept with the card's answer events: each
 * transcript holds the chosen text and every alternative with the recognizer's confidence.
 */
class VoiceInput {

    class Alternative(
        @JsonKey("text") val text: String,
        @JsonKey("confidence") val confidence: Float,
    )

    class Transcript(
        @JsonKey("text") val text: String,
        @JsonKey("alternatives") val alternatives: List<Alternative>,
    ) {
        @JsonKey("type")
        val type = "voice_input"
    }
}
