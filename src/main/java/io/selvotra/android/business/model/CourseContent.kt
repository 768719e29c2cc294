/*
 * Holds one course's conjugation content, bound from JSON through the keys named in each JsonKey
 * annotation. The root object carries the course uuid and language pair along with its pronouns,
 * tenses, verbs and optional voices, and each nested class models one entry of those lists. Every
 * lateinit property throws UninitializedPropertyAccessException if it is read before the binder
 * has assigned it, so callers rely on the payload supplying those keys.
 */
package io.selvotra.android.business.model

import json.JsonKey

class CourseContent {
    @JsonKey("course_uuid")
    lateinit var courseUuid: String

    @JsonKey("target_language")
    lateinit var targetLanguage: String

    @JsonKey("source_language")
    lateinit var sourceLanguage: String

    @JsonKey("pronouns")
    lateinit var pronouns: List<Pronoun>

    @JsonKey("tenses")
    lateinit var tenses: List<Tense>

    @JsonKey("verbs")
    lateinit var verbs: List<Verb>

    /**
     * Nullable with a null default, so a payload without voices leaves this null instead of an
     * empty list.
     */
    @JsonKey("voices")
    var voices: List<Voice>? = null

    class Pronoun {
        @JsonKey("id")
        lateinit var id: String

        @JsonKey("target")
        lateinit var target: String

        @JsonKey("source")
        lateinit var source: String

        @JsonKey("tags")
        lateinit var tags: List<String>
    }

    class Tense {
        @JsonKey("id")
        lateinit var id: String

        @JsonKey("name_source")
        lateinit var nameSource: String

        @JsonKey("name_target")
        lateinit var nameTarget: String

        @JsonKey("group_id")
        lateinit var groupId: String

        @JsonKey("group_target")
        lateinit var groupTarget: String

        @JsonKey("group_source")
        lateinit var groupSource: String

        @JsonKey("trigger_target")
        lateinit var triggerTarget: String

        @JsonKey("trigger_source")
        lateinit var triggerSource: String

        @JsonKey("description")
        lateinit var description: TenseDescription

        /**
         * Starts as false and stays false unless the binder assigns a value.
         */
        @JsonKey("enabled")
        var enabled: Boolean = false

        @JsonKey("tags")
        lateinit var tags: List<String>

        class TenseDescription {
            @JsonKey("text")
            lateinit var text: String

            @JsonKey("timeline")
            lateinit var timeline: List<TimelineEntry>

            // One mark on a tense timeline; both labels are nullable, so an entry can have no
            // label at all.
            class TimelineEntry {
                @JsonKey("type")
                lateinit var type: String

                @JsonKey("top_label")
                var topLabel: String? = null

                @JsonKey("bottom_label")
                var bottomLabel: String? = null
            }
        }
    }

    class Verb {
        @JsonKey("uuid")
        lateinit var uuid: String

        @JsonKey("target")
        lateinit var target: String

        @JsonKey("source")
        lateinit var source: String

        @JsonKey("path")
        lateinit var path: String

        /**
         * Nullable, so a verb can lack an audio hash while its other fields are required.
         */
        @JsonKey("target_audio_hash")
        var targetAudioHash: String? = null

        @JsonKey("irregular")
        var irregular: Boolean = false

        /**
         * A verb's tenses are plain strings here rather than Tense objects, and the list may be
         * null, which is distinct from an empty list.
         */
        @JsonKey("tenses")
        var tenses: List<String>? = null

        @JsonKey("lexical_units")
        lateinit var lexicalUnits: Map<String, String>
    }

    class Voice {
        @JsonKey("uuid")
        lateinit var uuid: String

        @JsonKey("speed")
        lateinit var speed: Speed

        @JsonKey("name")
        lateinit var name: String

        /**
         * Each constant keeps the same text in speed that its JsonKey maps it from.
         */
        enum class Speed(val speed: String) {
            @JsonKey("slow")
            SLOW("slow"),

            @JsonKey("medium")
            MEDIUM("medium"),

            @JsonKey("fast")
            FAST("fast")
        }
    }
}
