/*
 * Draws rounded, filled shapes behind the text to mark one highlighted range and one underlined
 * range. showHighlight and showUnderline turn a character range into a Path through buildPath and
 * store it. The hide methods drop the stored path, and every one of these calls invalidates the
 * view so onDraw repaints. onDraw fills the highlight, then the underline, and then lets the text
 * draw over both. Paths come from the layout at the moment of the call, so a range shown before a
 * layout exists gives an empty shape.
 */
package io.selvotra.android.exercise.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import c8.ViewUtils
import io.selvotra.android.base.view.SelvotraTextView
import l8.Logger
import y8.LogoRes

class SentenceTextView : SelvotraTextView {

    /**
     * One paint serves both shapes, so onDraw sets its colour before each fill. The corner effect
     * rounds every path corner with a 4dp radius.
     */
    private val paint: Paint

    private var underlinePath: Path? = null
    private var highlightPath: Path? = null

    private val horizontalInset: Float
    private val verticalInset: Float
    private val log = Logger(SentenceTextView::class.java.simpleName)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint = Paint().apply {
            isAntiAlias = true
            pathEffect = CornerPathEffect(ViewUtils.dpToPx(context, 4f))
        }

        horizontalInset = ViewUtils.dpToPx(context, 4f)
        verticalInset = ViewUtils.dpToPx(context, 4f)
    }

    /**
     * Outlines the offsets from start to end as one polygon. The right edge steps down line by
     * line, the left edge steps back up, and then the path closes. For two lines with start at
     * x=100 and end at x=50, the first row spans 100 to the view's right edge and the second spans
     * 0 to 50. Each row is shifted by paddingStart and widened by horizontalInset on both sides.
     * With no layout it returns an empty path.
     */
    private fun buildPath(start: Int, end: Int): Path {
        val path = Path()
        val layout = layout ?: return path

        val firstLine = layout.getLineForOffset(start)
        val lastLine = layout.getLineForOffset(end)

        val gapStart = layout.getPrimaryHorizontal(start)
        val gapEnd = layout.getPrimaryHorizontal(end)

        // Right side, walking down from the first line to the last one.
        for (i in firstLine..lastLine) {
            // In this loop, left is only used on the first line, for moveTo.
            val left = (if (i == firstLine) gapStart else 0f) + paddingStart - horizontalInset
            val right = (if (i == lastLine) paddingStart + gapEnd else (width - paddingEnd).toFloat()) + horizontalInset

            // Top and bottom both subtract verticalInset, so each row is moved up rather than
            // enlarged.
            val top = layout.getLineTop(i) + paddingTop - verticalInset
            val bottom = layout.getLineBottom(i) + paddingTop - verticalInset

            if (i == firstLine) {
                path.moveTo(left, top)
            }

            path.lineTo(right, top)
            path.lineTo(right, bottom)
        }

        // Left side, walking back up to the first line.
        for (i in lastLine downTo firstLine) {
            val left = (if (i == firstLine) gapStart else 0f) + paddingStart - horizontalInset
            val top = layout.getLineTop(i) + paddingTop - verticalInset
            val bottom = layout.getLineBottom(i) + paddingTop - verticalInset

            path.lineTo(left, bottom)
            path.lineTo(left, top)
        }

        path.close()
        return path
    }

    fun showUnderline(start: Int, end: Int) {
        underlinePath = buildPath(start, end)

        invalidate()
    }

    fun showHighlight(start: Int, end: Int) {
        highlightPath = buildPath(start, end)

        invalidate()
    }

    fun hideUnderline() {
        underlinePath = null

        invalidate()
    }

    fun hideHighlight() {
        highlightPath = null

        invalidate()
    }

    /**
     * Both shapes are drawn before super.onDraw so the glyphs stay on top of them.
     */
    override fun onDraw(canvas: Canvas?) {
        highlightPath?.let {
            paint.color = ViewUtils.themeColor(context, LogoRes.highlightColor)
            canvas?.drawPath(it, paint)
        }

        underlinePath?.let {
            paint.color = ViewUtils.themeColor(context, LogoRes.underlineColor)
            canvas?.drawPath(it, paint)
        }

        super.onDraw(canvas)
    }

    /**
     * The newline is appended to the caller's own builder, so passing the same builder again adds
     * another newline.
     */
    override fun setText(text: CharSequence, type: TextView.BufferType?) {
        if (text is SpannableStringBuilder) {
            text.append("\n")
        }
        super.setText(text, type)
    }

}
