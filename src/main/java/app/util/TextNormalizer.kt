/*
 * Reduces a word to a plain form for comparison. It lowercases the word, replaces apostrophe
 * variants, ligatures and accented letters with ASCII spellings, and trims surrounding whitespace.
 * normalize chooses the lowercasing locale, and rulesFor builds one replacement map for the word's
 * base language. applyRules decides which entry of each table goes into that map. With commonOnly
 * set, only the apostrophe and ligature table is used, so accented letters are kept.
 */
package app.util

import java.util.Locale

class TextNormalizer {
    companion object {
        /**
         * "default" is merged for every language; since no language has its own entry here,
         * "other" is merged too, so œ, æ and ß are always rewritten, e.g. "ß" becomes "ss".
         */
        private val commonRules =
            mapOf(
                "default" to
                    mapOf(
                        "`" to "'",
                        "´" to "'",
                        "’" to "'",
                    ),
                "other" to
                    mapOf(
                        "œ" to "oe",
                        "æ" to "ae",
                        "ß" to "ss",
                    ),
            )

        /**
         * A language with its own entry uses only that entry and all others use "other": Swedish
         * maps ö to "oe" while German maps it to "o", and letters missing from the sv entry, such
         * as é, stay as they are.
         */
        private val languageRules =
            mapOf(
                "az" to
                    mapOf(
                        "ç" to "c",
                        "ə" to "e",
                        "ğ" to "g",
                        "ı" to "i",
                        "İ" to "I",
                        "ö" to "o",
                        "ş" to "s",
                        "ü" to "u",
                    ),
                "sk" to
                    mapOf(
                        "á" to "a",
                        "ä" to "a",
                        "č" to "c",
                        "ď" to "d",
                        "é" to "e",
                        "í" to "i",
                        "ĺ" to "l",
                        "ľ" to "l",
                        "ň" to "n",
                        "ó" to "o",
                        "ô" to "o",
                        "ŕ" to "r",
                        "š" to "s",
                        "ť" to "t",
                        "ú" to "u",
                        "ý" to "y",
                        "ž" to "z",
                    ),
                "cs" to
                    mapOf(
                        "á" to "a",
                        "č" to "c",
                        "ď" to "d",
                        "é" to "e",
                        "ě" to "e",
                        "í" to "i",
                        "ň" to "n",
                        "ó" to "o",
                        "ř" to "r",
                        "š" to "s",
                        "ť" to "t",
                        "ú" to "u",
                        "ů" to "u",
                        "ý" to "y",
                        "ž" to "z",
                    ),
                "no" to
                    mapOf(
                        "ø" to "oe",
                        "å" to "aa",
                    ),
                "da" to
                    mapOf(
                        "ø" to "oe",
                        "å" to "aa",
                    ),
                "sv" to
                    mapOf(
                        "å" to "aa",
                        "ä" to "ae",
                        "ö" to "oe",
                    ),
                "tr" to
                    mapOf(
                        "ç" to "c",
                        "ı" to "i",
                        "İ" to "I",
                        "ğ" to "g",
                        "ö" to "o",
                        "ş" to "s",
                        "ü" to "u",
                    ),
                "hr" to
                    mapOf(
                        "č" to "c",
                        "ć" to "c",
                        "đ" to "d",
                        "š" to "s",
                        "ž" to "z",
                    ),
                "other" to
                    mapOf(
                        "à" to "a",
                        "á" to "a",
                        "â" to "a",
                        "ä" to "a",
                        "ç" to "c",
                        "é" to "e",
                        "è" to "e",
                        "ê" to "e",
                        "ë" to "e",
                        "ï" to "i",
                        "î" to "i",
                        "ì" to "i",
                        "í" to "i",
                        "ò" to "o",
                        "ó" to "o",
                        "ô" to "o",
                        "õ" to "o",
                        "ö" to "o",
                        "ù" to "u",
                        "ú" to "u",
                        "û" to "u",
                        "ü" to "u",
                        "\u0451" to "\u0435",
                        "\u0439" to "\u0438",
                        "ñ" to "n",
                        "ī" to "i",
                        "ō" to "o",
                        "ē" to "e",
                        "ā" to "a",
                        "ū" to "u",
                        "š" to "s",
                        "ž" to "z",
                        "ą" to "a",
                        "ć" to "c",
                        "ę" to "e",
                        "ł" to "l",
                        "ń" to "n",
                        "ś" to "s",
                        "ź" to "z",
                        "ż" to "z",
                    ),
            )

        private fun HashMap<String, String>.applyRules(
            language: String,
            rules: Map<String, Map<String, String>>,
        ) {
            rules["default"]?.let { this.putAll(it) }
            // putAll returns Unit, so the let result is non-null whenever the language entry
            // exists; the elvis reaches "other" only when it is missing, and the two are never
            // both merged.
            rules[language]?.let { this.putAll(it) } ?: rules["other"]?.let { this.putAll(it) }
        }

        private fun rulesFor(
            language: String,
            commonOnly: Boolean,
        ): Map<String, String> {
            // strip down to language part
            val baseLanguage = language.indexOf("-").let { if (it != -1) language.substring(0, it) else language }.lowercase()
            // A fresh map per call; the keys of the two tables never overlap, so the order of the
            // two merges changes nothing.
            val rules = hashMapOf<String, String>()
            rules.applyRules(baseLanguage, commonRules)
            if (!commonOnly) {
                rules.applyRules(baseLanguage, languageRules)
            }
            return rules
        }

        @JvmStatic
        fun normalize(
            word: String,
            language: String,
            commonOnly: Boolean,
        ): String {
            // Empty input returns before any table is built.
            if (word.isEmpty()) return word
            val lang = language.substringBefore("-").lowercase()
            var result = if (lang == "tr" || lang == "az") word.lowercase(Locale.forLanguageTag(lang)) else word.lowercase()
            // HashMap order is unspecified, but each key is one character and no replacement
            // contains a key, so order does not matter. With "de" and commonOnly false, "Größe"
            // becomes "größe" and then "grosse"; with commonOnly true, "Café" stays "café".
            rulesFor(language, commonOnly).forEach {
                result = result.replace(it.key, it.value)
            }
            // Trimming comes last, so only outer whitespace goes and an all-space word ends up
            // empty.
            return result.trim()
        }
    }
}
