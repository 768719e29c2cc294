/*
 * Draws a seek bar with its own rounded track, a progress fill, and an end region from endPosition
 * to the right edge. A thin marker sits at the start of the end region. Only then does it let the
 * base class draw on top. One Paint is shared: each colour helper overwrites its colour just
 * before the draw call that uses it. onMeasure caches the measured size that onDraw uses for all
 * positions.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import app.logging2.ErrorReporter
import app.resources.Ids
import app.util.UiUtils

class FtEndSeekbar : AppCompatSeekBar {
    private val logger = ErrorReporter(FtEndSeekbar::class.java.simpleName)

    private val paint = Paint()
    /**
     * Half of 8 dp, so the track bar is 8 dp tall with fully rounded ends.
     */
    private val radius = UiUtils.dpToPx(context, 8f) / 2f
    private val markerWidth = UiUtils.dpToPx(context, 4f)
    /**
     * Horizontal inset on both sides; positions scale over width minus twice this value.
     */
    private val padding = UiUtils.dpToPx(context, 12f).toFloat()
    private var height: Float = 0f
    private var width: Float = 0f

    var startPosition = 0
    var endPosition = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        paint.isAntiAlias = true
    }

    /**
     * Mutates the shared paint, so its result must be used before the next helper is called.
     */
    private fun progressPaint(): Paint {
        paint.color = UiUtils.resolveThemeColor(
            context,
            Ids.accentColor
        )
        return paint
    }

    private fun startMarkerPaint(): Paint {
        paint.color = UiUtils.resolveThemeColor(
            context,
            Ids.markerColor
        )
        return paint
    }

    private fun endMarkerPaint(): Paint {
        paint.color = UiUtils.resolveThemeColor(
            context,
            Ids.secondaryTrackColor
        )
        return paint
    }

    private fun trackPaint(): Paint {
        paint.color = UiUtils.resolveThemeColor(
            context,
            Ids.trackColor
        )
        return paint
    }

    override fun onDraw(canvas: Canvas) {
        // Centres the bar vertically: top = height / 2 − radius, and bottom adds one diameter.
        val top: Float = height / 2f - radius
        val bottom: Float = top + radius * 2

        // track
        canvas.drawRoundRect(
            padding,
            top,
            width - padding,
            bottom,
            radius,
            radius,
            trackPaint()
        )

        // With padding 12, width 300 and progress 50 of max 100, this gives 12 + 0.5 × 276 = 150.
        val progressChosen =padding + (progress.toFloat() / max) * (width - 2 * padding)

        // progress
        if (progressChosen > padding) {
            canvas.drawRoundRect(
                padding,
                top,
                progressChosen,
                bottom,
                radius,
                radius,
                progressPaint()
            )
        }

        // end marker
        run {
            // Uses the same mapping as progress. With endPosition 75 of max 100, width 300 and
            // padding 12, start is 12 + 276 × 0.75 = 219. The region then spans 219 to 288, and
            // the marker covers 219 to 219 + markerWidth.
            val start = padding + (width - 2 * padding) * ((endPosition.toFloat() / max))
            canvas.drawRoundRect(
                start,
                top,
                width - padding,
                bottom,
                radius,
                radius,
                endMarkerPaint()
            )

            canvas.drawRect(
                start,
                top,
                start + markerWidth,
                bottom,
                startMarkerPaint()
            )
        }

        // Drawn last, so the base seek bar's own drawing appears over the custom track.
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizes are stored after super so onDraw can use the measured values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        width = measuredWidth.toFloat()
        height = measuredHeight.toFloat()
    }
}
