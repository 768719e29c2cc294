/*
 * Holds one verb's full conjugation as bound from JSON: its lemma and translation, an irregular
 * flag, lexical units and tense groups. Each group lists its conjugated forms, and each form has a
 * tag, an optional pronoun id and audio hash, and a list of typed text parts. Callers must check
 * hasContent before reading content.
 */
package io.selvotra.android.business.model

import json.JsonKey

class VerbEntity {
    @JsonKey("uuid")
    lateinit var uuid: String

    @JsonKey("course_uuid")
    lateinit var courseUuid: String

    @JsonKey("target_language")
    lateinit var targetLanguage: String

    @JsonKey("source_language")
    lateinit var sourceLanguage: String

    @JsonKey("lemma")
    lateinit var lemma: String

    @JsonKey("lemma_translation")
    lateinit var lemmaTranslation: String

    @JsonKey("irregular")
    var irregular: Boolean = false

    @JsonKey("tenses")
    lateinit var tenses: List<TenseGroup>

    @JsonKey("lexical_units")
    lateinit var lexicalUnits: Map<String, String>

    class TenseGroup {
        @JsonKey("id")
        lateinit var id: String

        @JsonKey("items")
        lateinit var items: List<TenseItem>

        class TenseItem {
            @JsonKey("form")
            lateinit var form: String

            @JsonKey("tag")
            lateinit var tag: String

            // Nullable, so a form may arrive without a pronoun id.
            @JsonKey("pronoun_id")
            var pronounId: String? = null

            @JsonKey("audio_hash")
            var audioHash: String? = null

            @JsonKey("content")
            lateinit var content: List<ContentPart>

            // Reading an unassigned lateinit throws, so callers use this to learn whether the
            // payload supplied content for this form.
            fun hasContent(): Boolean {
                return this::content.isInitialized
            }

            // One typed piece of text inside a conjugated form.
            class ContentPart {
                @JsonKey("type")
                lateinit var type: String

                @JsonKey("text")
                lateinit var text: String
            }
        }
    }
}
