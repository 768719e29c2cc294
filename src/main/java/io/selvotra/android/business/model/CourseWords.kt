/*
 * Holds a course's plain word list together with the course's uuid and language pair, bound from
 * the JSON keys "course" and "words".
 */
package io.selvotra.android.business.model

import json.JsonKey

class CourseWords {

    class CourseInfo {
        @JsonKey("uuid")
        lateinit var uuid: String

        @JsonKey("source_language")
        lateinit var sourceLanguage: String

        @JsonKey("target_language")
        lateinit var targetLanguage: String
    }

    @JsonKey("course")
    lateinit var course: CourseInfo

    @JsonKey("words")
    lateinit var words: List<String>
}
