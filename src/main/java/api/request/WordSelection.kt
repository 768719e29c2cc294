/*
 * Pairs one word string with an integer count of selections.
 */
package api.request

import json.JsonKey

class WordSelection(
    @JsonKey("word") private val word: String,
    @JsonKey("selections") private val selections: Int,
)
