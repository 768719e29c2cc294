/*
 * Draws a rounded progress bar with up to three colored segments stacked from the start edge over
 * a background track. setSegments stores the counts and a percent, and onDraw turns them into
 * cumulative widths. animateToPercent changes only the percent, one frame at a time. Layout
 * direction is read once when the view is created, and in right-to-left layouts the segments are
 * anchored at the right edge.
 */
package io.selvotra.android.base.view

import app.resources.Colors
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class ThermometerProgressBar : View {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        firstPaint.isAntiAlias = true
        firstPaint.color = context.resources.getColor(Colors.progressFirst)

        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = UiUtils.resolveThemeColor(context, Ids.progressBackground)

        secondPaint.isAntiAlias = true
        secondPaint.color = context.resources.getColor(Colors.progressSecond)

        thirdPaint.isAntiAlias = true
        thirdPaint.color = context.resources.getColor(Colors.progressThird)
    }

    private var totalCount = 0
    private var firstSegment = 0
    private var secondSegment = 0
    private var thirdSegment = 0

    private var percent = 0

    /**
     * Captured at construction, so a later change in layout direction needs a new view.
     */
    private val isRtl = UiUtilsK.isRtl(context)

    private val radius = UiUtils.dpToPx(context, 2f).toFloat()
    private val minSegmentWidth = UiUtils.dpToPx(context, 4f).toFloat()

    private val firstPaint = Paint()
    private val secondPaint = Paint()
    private val thirdPaint = Paint()
    private val backgroundPaint = Paint()

    private fun drawSegment(canvas: Canvas, segmentWidth: Float, paint: Paint) {
        if (isRtl) {
            canvas.drawRoundRect(width - segmentWidth, 0f, width.toFloat(), height.toFloat(), radius, radius, paint)
        } else {
            canvas.drawRoundRect(0f, 0f, segmentWidth, height.toFloat(), radius, radius, paint)
        }
    }

    /**
     * All four counts go into totalCount, but one is never drawn; two, three and four become the
     * first, second and third segments.
     */
    fun setSegments(one: Int, two: Int, three: Int, four: Int, percent: Int) {
        totalCount = one + two + three + four
        firstSegment = two
        secondSegment = three
        thirdSegment = four
        this.percent = percent
        invalidate()
    }

    /**
     * Each frame of the 250 ms animation writes percent and invalidates the view through
     * updatePercent; the segment counts stay as last set.
     */
    fun animateToPercent(target: Int) {
        val oldPercent = percent
        ValueAnimator.ofInt(oldPercent, target).apply {
            duration = 250
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { p -> ThermometerProgressBar.updatePercent(this@ThermometerProgressBar, p) }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until layout gives the view a size.
        if (height <= 0 || width <= 0) return

        // draw background
        val p = (percent.toFloat() * totalCount.toFloat() / 100.0f).toInt()
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, backgroundPaint)

        // Widths are cumulative, and each non-empty segment is at least minSegmentWidth wide. With
        // a width of 200, segments of 10, 20 and 10, and p of 40, first is 50, second is
        // 50+100=150 and third is 150+50=200.
        val first = Math.max(width.toFloat() * (firstSegment.toFloat() / p.toFloat()), if (firstSegment > 0) minSegmentWidth else 0f)
        val second = Math.max(width.toFloat() * (secondSegment.toFloat() / p.toFloat()), if (secondSegment > 0) minSegmentWidth else 0f) + first
        val third = Math.max(width.toFloat() * (thirdSegment.toFloat() / p.toFloat()), if (thirdSegment > 0) minSegmentWidth else 0f) + second

        // these are reversed to draw on top of each other in correct order
        if (thirdSegment > 0) {
            drawSegment(canvas, third, thirdPaint)
        }

        if (secondSegment > 0) {
            drawSegment(canvas, second, secondPaint)
        }

        if (firstSegment > 0) {
            drawSegment(canvas, first, firstPaint)
        }
    }

    companion object {
        private fun updatePercent(view: ThermometerProgressBar, animation: ValueAnimator) {
            view.percent = animation.animatedValue as Int
            view.invalidate()
        }
    }
}
