/*
 * Loads the app's five typefaces once and returns them by FontWeight or by its integer code. They
 * are companion values, created on first use of the companion from DataProvider.instance.context.
 * That context must be ready by then, and a font that fails to load throws at that point.
 */
package app.util

import android.graphics.Typeface
import android.graphics.fonts.FontFamily
import android.os.Build
import androidx.core.content.res.ResourcesCompat
import app.resources.FontIds
import io.selvotra.android.business.data.DataProvider
import java.util.NoSuchElementException

class Typefaces {
    /**
     * i is the stored integer code that both lookups match on; here it equals each value's
     * ordinal.
     */
    enum class FontWeight(
        val i: Int,
    ) {
        NORMAL(0),
        MEDIUM(1),
        ITALIC(2),
        BOLD(3),
        TARGET(4),
    }

    companion object {
        private val normalTypeface = ResourcesCompat.getFont(DataProvider.instance.context, FontIds.normal)!!
        private val mediumTypeface = ResourcesCompat.getFont(DataProvider.instance.context, FontIds.medium)!!
        private val italicTypeface = ResourcesCompat.getFont(DataProvider.instance.context, FontIds.italic)!!
        private val boldTypeface = ResourcesCompat.getFont(DataProvider.instance.context, FontIds.bold)!!
        private val targetTypeface =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NoOp.doNothing()
                val font =
                    FontUtils.createFontBuilder(DataProvider.instance.context.resources, FontIds.target).build()
                val family = FontFamily.Builder(font).build()
                Typeface.CustomFallbackBuilder(family).setSystemFallback("serif").build()
            } else {
                ResourcesCompat.getFont(DataProvider.instance.context, FontIds.target)!!
            }

        fun getMediumTypeface(): Typeface {
            return mediumTypeface
        }

        @JvmStatic
        fun getDefaultTypeface(): Typeface {
            return normalTypeface
        }

        @JvmStatic
        fun findStyleOrDefault(
            code: Int,
            def: FontWeight,
        ): FontWeight {
            // An unknown code, e.g. 7, returns def instead of failing.
            return FontWeight.values().firstOrNull { it.i == code } ?: def
        }

        @JvmStatic
        fun typefaceByCode(fontId: Int): Typeface {
            // Same match as findStyleOrDefault but with no default: an unknown code such as 5
            // throws NoSuchElementException.
            FontWeight.values().firstOrNull { it.i == fontId }?.let { return typefaceForStyle(it) }
            // we should have found the font
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }

        @JvmStatic
        fun typefaceForStyle(f: FontWeight): Typeface {
            // The when is exhaustive over the enum, so a new FontWeight value will not compile
            // until it has a typeface here.
            return when (f) {
                FontWeight.NORMAL -> normalTypeface
                FontWeight.MEDIUM -> mediumTypeface
                FontWeight.ITALIC -> italicTypeface
                FontWeight.BOLD -> boldTypeface
                FontWeight.TARGET -> targetTypeface
            }
        }
    }
}
