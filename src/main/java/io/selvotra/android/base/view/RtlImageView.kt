/*
 * Mirrors its image horizontally in right-to-left layouts by setting scaleX to -1, unless
 * rtlEnabled is turned off.
 */
package io.selvotra.android.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.logging2.ErrorReporter
import app.util.UiUtilsK

class RtlImageView : AppCompatImageView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        updateMirror()
    }

    private val logger = ErrorReporter(RtlImageView::class.java.simpleName)

    /**
     * The setter reapplies the mirror at once, and because updateMirror overwrites scaleX, any
     * scaleX set elsewhere is replaced.
     */
    var rtlEnabled = true
        set(value) {
            field = value
            updateMirror()
        }

    private fun updateMirror() {
        val s = if (rtlEnabled) {
            if (UiUtilsK.isRtl(context)) {
                -1f
            } else 1f
        } else {
            1f
        }
        scaleX = s
    }
}
