/*
 * Pairs one word string with a boolean selected flag.
 */
package api.request

import json.JsonKey

class WordChoice(
    @JsonKey("word") private val word: String,
    @JsonKey("selected") private val selected: Boolean,
)
