package answers

import json.JsonKey

/**
 * One step of the user's work on a guess card (typing, deleting, a graded guess, a wrong form, a
 * reveal), kept in the card's AnswerResult events and sent with the guess event.
 */
sealed class AnswerEvent(@JsonKey("type") val type: String) {

    @JsonKey("ts")
    val ts: Long = System.currentTimeMillis()

    class Input(@JsonKey("text") val text: String) : AnswerEvent("input")

    class Delete(@JsonKey("text") val text: String) : AnswerEvent("delete")

    class Guess(
        @JsonKey("guess") val guess: String,
        @JsonKey("result") val result: String,
        @JsonKey("score") val score: Float,
    ) : AnswerEvent("guess")

    class WrongForm(@JsonKey("form") val form: String) : AnswerEvent("wrong_form")

    class Reveal : AnswerEvent("reveal")
}
