/*
 * Resolves string cover keys to drawable resource ids. When a key is unknown, it returns one fixed
 * drawable instead. The table lives in the nested IconMap object, and the companion function is
 * the only reader in this class. There is no instance state, so callers never need to construct
 * CoverIcons. Because the map is mutable and shared across the whole process, adding, removing or
 * replacing an entry changes the result of every later lookup.
 */
package app.exercise3

class CoverIcons {

    /**
     * A Kotlin object has a single instance that is created on first access. So the table below is
     * built once per process, the first time IconMap is touched, which includes the first call to
     * getIconResource.
     */
    object IconMap {
        /**
         * mutableMapOf yields a LinkedHashMap, so iteration follows the order written here: 48
         * selvotra keys, then 24 user keys, each ending in a three-digit zero-padded number. Keys
         * must match exactly and case-sensitively, so cover_user_texts_1 or COVER_USER_TEXTS_001
         * finds nothing and gets the default.
         */
        val icons = mutableMapOf(
            "cover_selvotra_texts_001" to app.resources.DrawableIds.cover_selvotra_texts_001,
            "cover_selvotra_texts_002" to app.resources.DrawableIds.cover_selvotra_texts_002,
            "cover_selvotra_texts_003" to app.resources.DrawableIds.cover_selvotra_texts_003,
            "cover_selvotra_texts_004" to app.resources.DrawableIds.cover_selvotra_texts_004,
            "cover_selvotra_texts_005" to app.resources.DrawableIds.cover_selvotra_texts_005,
            "cover_selvotra_texts_006" to app.resources.DrawableIds.cover_selvotra_texts_006,
            "cover_selvotra_texts_007" to app.resources.DrawableIds.cover_selvotra_texts_007,
            "cover_selvotra_texts_008" to app.resources.DrawableIds.cover_selvotra_texts_008,
            "cover_selvotra_texts_009" to app.resources.DrawableIds.cover_selvotra_texts_009,
            "cover_selvotra_texts_010" to app.resources.DrawableIds.cover_selvotra_texts_010,
            "cover_selvotra_texts_011" to app.resources.DrawableIds.cover_selvotra_texts_011,
            "cover_selvotra_texts_012" to app.resources.DrawableIds.cover_selvotra_texts_012,
            "cover_selvotra_texts_013" to app.resources.DrawableIds.cover_selvotra_texts_013,
            "cover_selvotra_texts_014" to app.resources.DrawableIds.cover_selvotra_texts_014,
            "cover_selvotra_texts_015" to app.resources.DrawableIds.cover_selvotra_texts_015,
            "cover_selvotra_texts_016" to app.resources.DrawableIds.cover_selvotra_texts_016,
            "cover_selvotra_texts_017" to app.resources.DrawableIds.cover_selvotra_texts_017,
            "cover_selvotra_texts_018" to app.resources.DrawableIds.cover_selvotra_texts_018,
            "cover_selvotra_texts_019" to app.resources.DrawableIds.cover_selvotra_texts_019,
            "cover_selvotra_texts_020" to app.resources.DrawableIds.cover_selvotra_texts_020,
            "cover_selvotra_texts_021" to app.resources.DrawableIds.cover_selvotra_texts_021,
            "cover_selvotra_texts_022" to app.resources.DrawableIds.cover_selvotra_texts_022,
            "cover_selvotra_texts_023" to app.resources.DrawableIds.cover_selvotra_texts_023,
            "cover_selvotra_texts_024" to app.resources.DrawableIds.cover_selvotra_texts_024,
            "cover_selvotra_texts_025" to app.resources.DrawableIds.cover_selvotra_texts_025,
            "cover_selvotra_texts_026" to app.resources.DrawableIds.cover_selvotra_texts_026,
            "cover_selvotra_texts_027" to app.resources.DrawableIds.cover_selvotra_texts_027,
            "cover_selvotra_texts_028" to app.resources.DrawableIds.cover_selvotra_texts_028,
            "cover_selvotra_texts_029" to app.resources.DrawableIds.cover_selvotra_texts_029,
            "cover_selvotra_texts_030" to app.resources.DrawableIds.cover_selvotra_texts_030,
            "cover_selvotra_texts_031" to app.resources.DrawableIds.cover_selvotra_texts_031,
            "cover_selvotra_texts_032" to app.resources.DrawableIds.cover_selvotra_texts_032,
            "cover_selvotra_texts_033" to app.resources.DrawableIds.cover_selvotra_texts_033,
            "cover_selvotra_texts_034" to app.resources.DrawableIds.cover_selvotra_texts_034,
            "cover_selvotra_texts_035" to app.resources.DrawableIds.cover_selvotra_texts_035,
            "cover_selvotra_texts_036" to app.resources.DrawableIds.cover_selvotra_texts_036,
            "cover_selvotra_texts_037" to app.resources.DrawableIds.cover_selvotra_texts_037,
            "cover_selvotra_texts_038" to app.resources.DrawableIds.cover_selvotra_texts_038,
            "cover_selvotra_texts_039" to app.resources.DrawableIds.cover_selvotra_texts_039,
            "cover_selvotra_texts_040" to app.resources.DrawableIds.cover_selvotra_texts_040,
            "cover_selvotra_texts_041" to app.resources.DrawableIds.cover_selvotra_texts_041,
            "cover_selvotra_texts_042" to app.resources.DrawableIds.cover_selvotra_texts_042,
            "cover_selvotra_texts_043" to app.resources.DrawableIds.cover_selvotra_texts_043,
            "cover_selvotra_texts_044" to app.resources.DrawableIds.cover_selvotra_texts_044,
            "cover_selvotra_texts_045" to app.resources.DrawableIds.cover_selvotra_texts_045,
            "cover_selvotra_texts_046" to app.resources.DrawableIds.cover_selvotra_texts_046,
            "cover_selvotra_texts_047" to app.resources.DrawableIds.cover_selvotra_texts_047,
            "cover_selvotra_texts_048" to app.resources.DrawableIds.cover_selvotra_texts_048,
            "cover_user_texts_001" to app.resources.DrawableIds.cover_user_texts_001,
            "cover_user_texts_002" to app.resources.DrawableIds.cover_user_texts_002,
            "cover_user_texts_003" to app.resources.DrawableIds.cover_user_texts_003,
            "cover_user_texts_004" to app.resources.DrawableIds.cover_user_texts_004,
            "cover_user_texts_005" to app.resources.DrawableIds.cover_user_texts_005,
            "cover_user_texts_006" to app.resources.DrawableIds.cover_user_texts_006,
            "cover_user_texts_007" to app.resources.DrawableIds.cover_user_texts_007,
            "cover_user_texts_008" to app.resources.DrawableIds.cover_user_texts_008,
            "cover_user_texts_009" to app.resources.DrawableIds.cover_user_texts_009,
            "cover_user_texts_010" to app.resources.DrawableIds.cover_user_texts_010,
            "cover_user_texts_011" to app.resources.DrawableIds.cover_user_texts_011,
            "cover_user_texts_012" to app.resources.DrawableIds.cover_user_texts_012,
            "cover_user_texts_013" to app.resources.DrawableIds.cover_user_texts_013,
            "cover_user_texts_014" to app.resources.DrawableIds.cover_user_texts_014,
            "cover_user_texts_015" to app.resources.DrawableIds.cover_user_texts_015,
            "cover_user_texts_016" to app.resources.DrawableIds.cover_user_texts_016,
            "cover_user_texts_017" to app.resources.DrawableIds.cover_user_texts_017,
            "cover_user_texts_018" to app.resources.DrawableIds.cover_user_texts_018,
            "cover_user_texts_019" to app.resources.DrawableIds.cover_user_texts_019,
            "cover_user_texts_020" to app.resources.DrawableIds.cover_user_texts_020,
            "cover_user_texts_021" to app.resources.DrawableIds.cover_user_texts_021,
            "cover_user_texts_022" to app.resources.DrawableIds.cover_user_texts_022,
            "cover_user_texts_023" to app.resources.DrawableIds.cover_user_texts_023,
            "cover_user_texts_024" to app.resources.DrawableIds.cover_user_texts_024
        )
    }

    /**
     * Because the lookup sits in the companion, it is called on the class itself, as
     * CoverIcons.getIconResource(key), without creating an instance.
     */
    companion object {
        /**
         * Returns the drawable id for a key and never throws or returns null. For
         * cover_user_texts_024 the map holds an entry, so that drawable is returned. For
         * cover_user_texts_025, an empty string or any other unlisted key, the lookup yields null
         * and the elvis operator supplies the fallback.
         */
        fun getIconResource(icon: String): Int {
            // The fallback is itself a mapped entry, so an unknown key and
            // cover_selvotra_texts_001 produce the same id. Callers cannot tell the two apart from
            // the result alone.
            return IconMap.icons[icon] ?: app.resources.DrawableIds.cover_selvotra_texts_001
        }
    }
}
