/*
 * Covers its area with the theme's overlay background color and inflates the progress overlay
 * layout into itself; it has no behavior beyond construction.
 */
package io.selvotra.android.base.view

import app.logging2.ErrorReporter
import app.resources.Ids
import app.util.UiUtils
import databinding.ProgressOverlayBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

class ProgressOverlayView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // binding can be assigned here because Kotlin runs property initializers, including the
        // one for logger, before this constructor body.
        binding = ProgressOverlayBinding.inflate(LayoutInflater.from(context), this)
        setBackgroundColor(UiUtils.resolveThemeColor(getContext(), Ids.overlayBackground))
    }

    private val logger = ErrorReporter(ProgressOverlayView::class.java.simpleName)

    private val binding: ProgressOverlayBinding
}
