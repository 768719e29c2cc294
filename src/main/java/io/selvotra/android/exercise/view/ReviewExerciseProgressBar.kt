/*
 * Draws a rounded progress bar whose fill shows progress out of total; setProgress stores both
 * values and triggers a redraw. Once progress equals a positive total, onDraw paints the whole bar
 * in the completion colour. Otherwise it paints the theme background track, then a foreground
 * segment drawn by drawSegment. That segment is anchored to the left edge, or to the right edge in
 * right-to-left layouts. The corner radius is 3 dp converted to pixels.
 */
package io.selvotra.android.exercise.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.resources.Colors
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK

class ReviewExerciseProgressBar : View {
    private var progress = 0
    private var total = 0
    private val cornerRadius: Float
    private val paint = Paint()
    private val isRtl: Boolean

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        cornerRadius = UiUtils.dpToPx(getContext(), 3f ).toFloat()
        isRtl = UiUtilsK.isRtl(context)
        paint.isAntiAlias = true
    }

    private fun drawSegment(canvas: Canvas, segmentWidth: Float, paint: Paint) {
        if (isRtl) {
            // In RTL the segment spans from width minus segmentWidth to the right edge, so the
            // fill grows leftward.
            canvas.drawRoundRect(width - segmentWidth, 0F, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, paint)
        } else {
            canvas.drawRoundRect(0F, 0F, segmentWidth, height.toFloat(), cornerRadius, cornerRadius, paint)
        }

    }

    fun setProgress(progress: Int, total: Int) {
        this.progress = progress
        this.total = total

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (height <= 0 || width <= 0) {
            return
        }

        // finished
        if (total > 0 && total == progress) {
            paint.color = context.resources.getColor(Colors.progressCompleteColor)
            canvas.drawRoundRect(0F, 0F, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, paint)
            return
        }

        // total
        paint.color = UiUtils.resolveThemeColor(context, Ids.progressBackgroundColor)
        canvas.drawRoundRect(0F, 0F, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, paint)

        // progress
        val w = width * (progress.toFloat() / total.toFloat())
        paint.color = UiUtils.resolveThemeColor(context, Ids.progressForegroundColor)
        drawSegment(canvas, w, paint)
    }
}
