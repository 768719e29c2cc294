package utils

import android.content.Context
import android.view.accessibility.AccessibilityManager
import io.selvotra.android.business.model.DictionaryEntry

/**
 * Text helpers of the guess game: a translation and grammar tags as shown, and whether a screen
 * reader runs.
 */
object Utils {

    /** The translation with its begin and end parts, for example "to " + "go" gives "to go". */
    @JvmStatic
    fun formatTranslation(context: Context?, translation: DictionaryEntry.Translation): CharSequence {
        return (translation.beginTranslation ?: "") + (translation.translation ?: "") + (translation.endTranslation ?: "")
    }

    /** The grammar fragments joined with spaces, each in its short or full form. */
    @JvmStatic
    fun formatGrammarTags(tags: List<DictionaryEntry.Fragment2>?, short: Boolean): String {
        return tags.orEmpty().mapNotNull { if (short) it.short ?: it.full else it.full }.joinToString(" ")
    }

    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
    }
}
