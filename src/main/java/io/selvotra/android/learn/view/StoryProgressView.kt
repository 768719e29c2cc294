/*
 * Draws a row of equal rounded segments, one per story step. Segments before the current index are
 * filled, and the current one is partly filled according to its offset. setProgess stores the
 * model and requests a redraw. onDraw computes all positions from the current width and height and
 * mirrors them horizontally in right-to-left layouts.
 */
package io.selvotra.android.learn.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import io.selvotra.android.learn.model.LearnStoryViewModel
import kotlin.math.max
import app.logging2.ErrorReporter
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK

class StoryProgressView : View {
    private val log = ErrorReporter(StoryProgressView::class.java.simpleName)

    private var progress: LearnStoryViewModel.Progress? = null

    /**
     * Kept unconverted, unlike the two values below, so the segment arithmetic in onDraw works in
     * whole pixels.
     */
    private val segmentGap = UiUtils.dpToPx(context, 4f)
    private val minSegmentWidth = UiUtils.dpToPx(context, 3f).toFloat()
    private val cornerRadius = UiUtils.dpToPx(context, 2f).toFloat()

    /**
     * Both paints use the same theme color, and the inactive one is drawn at 20 percent alpha (51
     * of 255).
     */
    private val inactivePaint = Paint()
    private val activePaint = Paint()
    private val isRtl = UiUtilsK.isRtl(context)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inactivePaint.apply {
            isAntiAlias = true
            color = UiUtils.resolveThemeColor(getContext(), Ids.storyProgressColor)
            alpha = (255f * 0.2f).toInt()
        }

        activePaint.apply {
            isAntiAlias = true
            color = UiUtils.resolveThemeColor(getContext(), Ids.storyProgressColor)
        }
    }

    /**
     * In RTL both x edges are measured from the right. For example, width 300, start 0 and end 100
     * draw between 300 and 200.
     */
    private fun drawSegment(canvas: Canvas, start: Float, top: Float, end: Float, bottom: Float, cornerRadius: Float, paint: Paint) {
        if (isRtl) {
            canvas.drawRoundRect(width - start, top, width - end, bottom, cornerRadius, cornerRadius, paint)
        } else {
            canvas.drawRoundRect(start, top, end, bottom, cornerRadius, cornerRadius, paint)
        }
    }

    fun getProgess(): LearnStoryViewModel.Progress? {
        return progress
    }

    override fun onDraw(canvas: Canvas) {
        val width = width
        val height = height
        val progress = progress

        // Nothing is drawn until the view has a width and a progress is set. Example: width 300,
        // count 3 and gap 12 give segments of (300 - 24) / 3 = 92 that start at 0, 104 and 208.
        if (width > 0 && progress != null) {
            val length = progress.count
            val segmentWidth = (width - segmentGap * (length - 1)) / length

            for (i in 0 until length) {
                val start = i * (segmentWidth + segmentGap)
                val end = start + segmentWidth
                // Segments before the index are drawn solid. The current and later segments get
                // the faint paint, and the current one then gets an overlay.
                val paint = if (i >= progress.index) inactivePaint else activePaint

                drawSegment(canvas, start.toFloat(), 0f, end.toFloat(), height.toFloat(), cornerRadius, paint)

                if (progress.index == i) {
                    // The overlay is at least minSegmentWidth wide, so a zero offset still shows a
                    // sliver. For example, offset 0.5 on a 92 px segment draws 46 px.
                    val progressSegmentWidth = max(segmentWidth * progress.offset, minSegmentWidth)
                    drawSegment(canvas, start.toFloat(), 0f, start + progressSegmentWidth, height.toFloat(), cornerRadius, activePaint)
                }
            }
        }
    }

    /**
     * Passing null clears the bar on the next draw.
     */
    fun setProgess(progress: LearnStoryViewModel.Progress?) {
        this.progress = progress
        invalidate()
    }
}
