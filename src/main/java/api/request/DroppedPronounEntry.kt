/*
 * Adds a nullable dropped_pronoun_id to EntryEvent and passes the other four arguments straight to
 * it.
 */
package api.request

import json.JsonKey

class DroppedPronounEntry(
    type: String,
    pronounId: String,
    result: String,
    offset: Int,
    @JsonKey("dropped_pronoun_id") private val droppedPronounId: String?,
) : EntryEvent(type, pronounId, result, offset)
