package api.request

import json.JsonKey

/**
 * Open so subclasses such as DroppedPronounEntry can add fields on top of type, pronoun_id, result
 * and offset.
 */
open class EntryEvent(
    @JsonKey("type") private val type: String,
    @JsonKey("pronoun_id") private val pronounId: String,
    @JsonKey("result") private val result: String,
    @JsonKey("offset") private val offset: Int,
)
