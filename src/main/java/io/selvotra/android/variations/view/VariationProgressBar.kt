/*
 * Custom view that draws a rounded progress bar in three layers: a full-width background, then the
 * secondary segment, then the primary segment on top. setProgress stores the three values and
 * invalidates the view, and onDraw turns each value into a width proportional to its value over
 * max. Segments grow from the start edge, which is the right side in a right-to-left layout.
 */
package io.selvotra.android.variations.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.resources.Colors
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK

class VariationProgressBar : View {
    /**
     * The 2dp radius is converted to pixels once, at construction.
     */
    private val cornerRadius = UiUtils.dpToPx(getContext(), 2f).toFloat()
    private val progressPaint = Paint()
    private val secondaryPaint = Paint()
    private val backgroundPaint = Paint()
    /**
     * Layout direction is read once at construction, not on each draw.
     */
    private val isRtl = UiUtilsK.isRtl(getContext())
    private var progress: Int = 0
    private var secondaryProgress: Int = 0
    private var max: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        progressPaint.isAntiAlias = true
        secondaryPaint.isAntiAlias = true
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = UiUtils.resolveThemeColor(getContext(), Ids.progressBackground)
        progressPaint.color = context.resources.getColor(Colors.progress)
        secondaryPaint.color = context.resources.getColor(Colors.secondaryProgress)
    }

    // Draws a bar of the given width starting from the layout's start edge.
    private fun drawSegment(canvas: Canvas, width: Float, color: Paint) {
        if (isRtl) {
            // In RTL the segment runs leftward from the right edge; for example, a view width of
            // 200 and a segment width of 60 draws from 140 to 200.
            canvas.drawRoundRect(this.width - width, 0f, this.width.toFloat(), this.height.toFloat(), cornerRadius, cornerRadius, color)
        } else {
            canvas.drawRoundRect(0f, 0f, width, this.height.toFloat(), cornerRadius, cornerRadius, color)
        }
    }

    fun setProgress(progress: Int, secondaryProgress: Int, max: Int) {
        this.progress = progress
        this.secondaryProgress = secondaryProgress
        this.max = max
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawing is skipped until the view has a non-zero size.
        if (height <= 0 || width <= 0) {
            return
        }

        canvas.drawRoundRect(0f, 0f, this.width.toFloat(), this.height.toFloat(), cornerRadius, cornerRadius, backgroundPaint)

        // Secondary is drawn first so the primary segment covers it where they overlap; for
        // example, width 200 with secondary 50 and progress 30 of max 100 gives 100px and 60px.
        drawSegment(canvas, this.width * (secondaryProgress.toFloat() / max), secondaryPaint)
        drawSegment(canvas, this.width * (progress.toFloat() / max), progressPaint)
    }
}
