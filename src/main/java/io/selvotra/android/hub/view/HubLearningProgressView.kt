/*
 * Draws a circular progress gauge: an open 310° track arc starting at 115°, with a filled arc on
 * top whose length is the ratio of progress to total. setProgress stores the counts and the streak
 * flag and triggers a redraw. Both paint getters reconfigure one shared Paint, so each is used
 * straight away in its drawArc call.
 */
package io.selvotra.android.hub.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import hub.model.HubViewModel
import app.resources.Colors
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK
import kotlin.math.min

class HubLearningProgressView : View {
    private var progress = 0
    private var total = 0
    private var completed = false

    /**
     * Android measures angles clockwise from 3 o'clock, so 115° plus 310° ends at 65° and the 50°
     * gap is centred at the bottom.
     */
    private val startAngle = 115f
    private val sweepAngle = 310f

    private val rtl = UiUtilsK.isRtl(getContext())
    private val strokeWidth = UiUtils.dpToPx(getContext(), 4f).toFloat()

    private val arcPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = this@HubLearningProgressView.strokeWidth
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun getTrackPaint(): Paint {
        // Alpha is reset first because the shared paint may still carry an alpha set by an earlier
        // call.
        arcPaint.alpha = 0xFF

        if (completed) {
            arcPaint.color = context.resources.getColor(Colors.progressArc)

            if (progress > 0) {
                arcPaint.alpha = (255 * 0.3).toInt()
            }
        } else {
            arcPaint.color = UiUtils.resolveThemeColor(context, Ids.arcTrack)
        }

        return arcPaint
    }

    private fun getFillPaint() = arcPaint.apply {
        alpha = 0xFF
        color = context.resources.getColor(Colors.progressArc)
    }

    override fun onDraw(canvas: Canvas) {
        val w = this.width.toFloat()
        val h = this.height.toFloat()

        if (w <= 0 || h <= 0) {
            return
        }

        // Insets the bounds by half the stroke so the stroke is not clipped at the view edges.
        val padding = strokeWidth / 2
        val left = 0f + padding
        val top = 0f + padding
        val right = w - padding
        val bottom = h - padding

        canvas.drawArc(left, top, right, bottom, startAngle, sweepAngle, false, getTrackPaint())

        // E.g. progress 3 of total 8 gives 310 * 3 / 8 = 116.25°; with total 0 the ratio is NaN or
        // negative infinity, which is not above zero, so no fill is drawn.
        val progressAngle = sweepAngle * (progress.toFloat() / total.toFloat())
        if (progressAngle > 0) {
            if (rtl) {
                // In RTL the fill is anchored to the end of the track and grows back towards its
                // start.
                canvas.drawArc(left, top, right, bottom, startAngle + sweepAngle - progressAngle, progressAngle, false, getFillPaint())
            } else {
                canvas.drawArc(left, top, right, bottom, startAngle, progressAngle, false, getFillPaint())
            }
        }
    }

    fun setProgress(learningProgress: HubViewModel.LearningProgress) {
        this.total = learningProgress.getCompleted()
        this.completed = learningProgress.getStreakActive()
        // progress never exceeds total, which also comes from getCompleted(), so the fill never
        // sweeps past the track.
        this.progress = min(learningProgress.getCompleted(), learningProgress.getRemaining())

        invalidate()
    }
}
