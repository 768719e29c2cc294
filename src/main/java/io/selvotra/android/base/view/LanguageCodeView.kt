/*
 * Shows a language code as an uppercase label and tints its text and background with a color from
 * a fixed three-entry palette. The palette is built when the view is created. setCode parses the
 * input, sets the text, then asks colorForLanguage for the slot, so the same code always lands in
 * the same slot.
 */
package io.selvotra.android.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.graphics.ColorUtils as AndroidColorUtils
import io.selvotra.android.base.R
import io.selvotra.android.business.utils.LocaleManager
import app.util.HashUtils
import app.util.UiUtils
import app.util.UiUtilsK
import java.util.Locale

class LanguageCodeView : SelvotraTextView {

    private val colors =
        intArrayOf(
            UiUtils.resolveThemeColor(context, R.attr.languageCodeAttrColor),
            context.getColor(R.color.languageColorOne),
            context.getColor(R.color.languageColorTwo),
        )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle,
    )

    // Picks a stable color from the sum of the hex digits of the code's MD5 hash.
    private fun colorForLanguage(code: String): Int {
        val name = code.lowercase(Locale.ROOT)
        val md5 = HashUtils.md5Hex(name)
        var idx = 0
        // Characters that are not hex digits add 0. For example, digits summing to 100 give 100 %
        // 3 = 1, which picks languageColorOne.
        md5.toCharArray().forEach { c -> idx += c.digitToIntOrNull(16) ?: 0 }

        return colors[idx % colors.size]
    }

    fun setCode(languageCode: String) {
        val lang = LocaleManager.parseLocale(languageCode).language
        text = lang.uppercase(Locale.ROOT)

        val color = colorForLanguage(lang)
        setTextColor(color)
        // Alpha 51 out of 255 gives the background about 20% of the text color's opacity.
        UiUtilsK.tintBackground(this, AndroidColorUtils.setAlphaComponent(color, 51))
    }
}
