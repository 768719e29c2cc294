/*
 * Maps a country or language code to a Layout that wraps a drawable id, with a default drawable
 * for any code not in the table. Lookup lowercases the input, and every key is lowercase. Several
 * codes share one drawable, such as "ja" and "jp" or "hi" and "in".
 */
package app.util

import app.resources.DrawableIds

class CountryLayouts {
    /**
     * layoutCode holds a drawable id taken from DrawableIds.
     */
    class Layout(val layoutCode: Int)

    companion object {
        /**
         * Keys mix two-letter codes with region or variant forms such as "en-gb", "es-us" and
         * "ee-taxi"; a code must match whole, so "en-au" does not fall back to "en".
         */
        private val layoutsByCountry =
            mapOf(
                "gb" to Layout(DrawableIds.layoutGb),
                "gb" to Layout(DrawableIds.layoutGb),
                "en-gb" to Layout(DrawableIds.layoutGb),
                "en" to Layout(DrawableIds.layoutGb),
                "us" to Layout(DrawableIds.layoutUs),
                "en-us" to Layout(DrawableIds.layoutUs),
                "us-gb" to Layout(DrawableIds.layoutUsGb),
                "fr" to Layout(DrawableIds.layoutFr),
                "de" to Layout(DrawableIds.layoutDe),
                "et" to Layout(DrawableIds.layoutEt),
                "ee" to Layout(DrawableIds.layoutEt),
                "ee-taxi" to Layout(DrawableIds.layoutEeTaxi),
                "fi" to Layout(DrawableIds.layoutFi),
                "ja" to Layout(DrawableIds.layoutJa),
                "jp" to Layout(DrawableIds.layoutJa),
                "zh-hant" to Layout(DrawableIds.layoutZhHant),
                "zh-hans" to Layout(DrawableIds.layoutZhHans),
                "pt" to Layout(DrawableIds.layoutPt),
                "br" to Layout(DrawableIds.layoutBr),
                "ru" to Layout(DrawableIds.layoutRu),
                "es" to Layout(DrawableIds.layoutEs),
                "es-us" to Layout(DrawableIds.layoutEsUs),
                "hi" to Layout(DrawableIds.layoutHi),
                "in" to Layout(DrawableIds.layoutHi),
                "pl" to Layout(DrawableIds.layoutPl),
                "it" to Layout(DrawableIds.layoutIt),
                "nl" to Layout(DrawableIds.layoutNl),
                "ar" to Layout(DrawableIds.layoutAr),
                "cn" to Layout(DrawableIds.layoutCn),
                "da" to Layout(DrawableIds.layoutDa),
                "id" to Layout(DrawableIds.layoutId),
                "kr" to Layout(DrawableIds.layoutKr),
                "ko" to Layout(DrawableIds.layoutKr),
                "my" to Layout(DrawableIds.layoutMy),
                "no" to Layout(DrawableIds.layoutNo),
                "sv" to Layout(DrawableIds.layoutSv),
                "sk" to Layout(DrawableIds.layoutSk),
                "cz" to Layout(DrawableIds.layoutCz),
                "th" to Layout(DrawableIds.layoutTh),
                "tr" to Layout(DrawableIds.layoutTr),
                "tw" to Layout(DrawableIds.layoutTw),
                "ua" to Layout(DrawableIds.layoutUa),
                "az" to Layout(DrawableIds.layoutAz),
                "ge" to Layout(DrawableIds.layoutGe),
                "hr" to Layout(DrawableIds.layoutHr),
                "np" to Layout(DrawableIds.layoutNp),
            )

        fun layoutFor(countryCode: String): Layout {
            // "EN-GB" becomes "en-gb" and finds the GB drawable, while "xx" or " gb" (whitespace
            // is not trimmed) gets a new Layout with DrawableIds.layoutDefault on each call, so
            // the result is never null.
            return layoutsByCountry[countryCode.lowercase()] ?: Layout(DrawableIds.layoutDefault)
        }
    }
}
