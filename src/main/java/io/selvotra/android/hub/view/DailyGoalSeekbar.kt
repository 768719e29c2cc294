/*
 * Draws a custom daily-goal slider whose 20 progress steps (0 to 19) stand for 10 to 200 cards in
 * steps of 10. onMeasure stores the measured size. onDraw paints a background track, a highlight
 * up to currentSetCards and the active bar up to the current progress, then the fixed 10, 50 and
 * 200 labels, and calls the base onDraw last. Every x position goes through valueToX, which insets
 * both ends by the thumb radius, and every horizontal coordinate is mirrored in right-to-left
 * layouts. The bar paints and the label paint each recolour one shared Paint, so each must be
 * fetched right before the draw that uses it.
 */
package io.selvotra.android.hub.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import app.logging2.ErrorReporter
import app.resources.Ids
import app.util.Typefaces
import app.util.UiUtils
import app.util.UiUtilsK

class DailyGoalSeekbar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    private val logger = ErrorReporter(DailyGoalSeekbar::class.java.simpleName)

    /**
     * Size taken from the measure specs in onMeasure and used as the drawing width and height; the
     * laid-out getWidth() is used only for mirroring.
     */
    private var width = 0f
    private var height = 0f

    private val barPaint = Paint()
    private val labelPaint = Paint()

    private val barThickness = UiUtils.dpToPx(context, 8f).toFloat()
    private val thumbRadius = UiUtils.dpToPx(context, 16f).toFloat()
    private val labelSize = UiUtils.dpToPx(context, 14f).toFloat()

    private val rtl = UiUtilsK.isRtl(context)

    init {
        barPaint.isAntiAlias = true
        labelPaint.isAntiAlias = true
        labelPaint.textSize = labelSize
        labelPaint.typeface = Typefaces.getDefaultTypeface()
        labelPaint.fontFeatureSettings = "lnum"
        // With max 19, progress p means p * 10 + 10 cards, so 0 is 10 cards and 19 is 200.
        max = 19
    }

    /**
     * Cards in the currently set goal, drawn as the highlight segment; setting it redraws the
     * view.
     */
    var currentSetCards: Int = 0
        set(value) {
            field = value

            invalidate()
        }

    // each progress step is 10 cards, starting from 10
    var cardsCount: Int
        get() = super.getProgress() * 10 + 10
        set(cards) = super.setProgress(cardsToProgress(cards))

    /**
     * Distance from the view's left edge to the 50-card mark, mirrored against the view width in
     * RTL so it matches where the 50 label is drawn.
     */
    val recommendedPointOffset: Float
        get() {
            return if (rtl) {
                getWidth() - valueToX(cardsToProgress(50), 0f, width)
            } else {
                valueToX(cardsToProgress(50), 0f, width)
            }
        }

    private val backgroundPaint: Paint
        get() {
            // These three getters all recolour the same barPaint, so a colour holds only until the
            // next getter is called.
            barPaint.color = UiUtils.resolveThemeColor(context, Ids.seekbarBackground)
            return barPaint
        }

    private val activePaint: Paint
        get() {
            barPaint.color = UiUtils.resolveThemeColor(context, Ids.seekbarProgress)
            return barPaint
        }

    private val fillPaint: Paint
        get() {
            barPaint.color = UiUtils.resolveThemeColor(context, Ids.seekbarHighlight)
            return barPaint
        }

    private val activeProgress: Int
        get() {
            // Below 10 cards the highlight is empty and above 200 it fills the whole bar; in
            // between it snaps down to a step, e.g. 75 cards gives (75 - 10) / 10 = 6.
            if (currentSetCards < 10) return 0
            return if (currentSetCards > 200) max else cardsToProgress(currentSetCards)
        }

    // pulls the position towards the center so that both ends are inset by the thumb radius
    private fun valueToX(value: Int, margin: Float, validWidth: Float): Float {
        val center = (validWidth - margin) / 2
        val x = margin + value / max.toFloat() * validWidth
        // With margin 0 and width 380, value 0 maps to thumbRadius and value max maps to 380 -
        // thumbRadius, while the midpoint stays put because center - x is zero there.
        return x + (center - x) / center * thumbRadius
    }

    private fun cardsToProgress(cards: Int): Int {
        // Integer division rounds down, so 55 cards gives progress 4, which reads back as 50
        // cards; values outside 10..200 throw, so callers must range-check first.
        return if (10 <= cards && cards < 201) {
            (cards - 10) / 10
        } else {
            throw IllegalArgumentException("Out of range: $cards")
        }
    }

    private fun getLabelPaint(active: Boolean): Paint {
        if (active)
            labelPaint.color = UiUtils.resolveThemeColor(context, Ids.labelActive)
        else
            labelPaint.color = UiUtils.resolveThemeColor(context, Ids.labelInactive)

        return labelPaint
    }

    private fun drawRoundedBar(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, corner: Float, paint: Paint) {
        if (rtl)
            // Mirrors both x edges against the view width for right-to-left layouts.
            canvas.drawRoundRect(getWidth() - left, top, getWidth() - right, bottom, corner, corner, paint)
        else
            canvas.drawRoundRect(left, top, right, bottom, corner, corner, paint)
    }

    private fun drawLabel(canvas: Canvas, text: String, x: Float, paint: Paint) {
        if (rtl) {
            val width = paint.measureText(text)
            // In RTL the text's own width is subtracted so that x still marks the text's leading
            // edge, measured from the right side.
            canvas.drawText(text, getWidth() - x - width, labelSize, paint)
        } else {
            canvas.drawText(text, x, labelSize, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        width = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
        height = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        val corner = barThickness / 2
        // Puts the bar's centre line thumbRadius above the bottom, so a thumb of that radius
        // centred on the bar fits inside the view.
        val top = height - thumbRadius - barThickness / 2

        // Draw order matters: the active bar is painted last so it covers the highlight where the
        // two overlap.
        drawRoundedBar(canvas, 0f, top, width, top + barThickness, corner, backgroundPaint)
        drawRoundedBar(canvas, 0f, top, valueToX(activeProgress, 0f, width), top + barThickness, corner, fillPaint)
        drawRoundedBar(canvas, 0f, top, valueToX(super.getProgress(), 0f, width), top + barThickness, corner, activePaint)

        var p = getLabelPaint(true)
        drawLabel(canvas, "10", 0f, p)
        // The 10 and 200 labels sit flush with the two ends, while the 50 label is centred on its
        // mark.
        drawLabel(canvas, "200", width - p.measureText("200"), p)

        p = getLabelPaint(false)
        val w50 = p.measureText("50")
        drawLabel(canvas, "50", valueToX(cardsToProgress(50), 0f, width) - w50 / 2, p)

        // The base seekbar draws last, on top of the custom bar and labels.
        super.onDraw(canvas)
    }
}
