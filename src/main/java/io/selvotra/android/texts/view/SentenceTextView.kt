/*
 * Draws rounded highlight shapes behind a character range of the text. showSelection and
 * showUnderline each turn an offset range into an outline through buildPath, store it and
 * invalidate; onDraw then paints any stored outline in its theme color before the text. Both
 * layers share one Paint whose CornerPathEffect rounds every corner, and the clear methods null a
 * layer so it stops being drawn.
 */
package io.selvotra.android.texts.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import io.selvotra.android.base.view.SelvotraTextView
import app.logging2.ErrorReporter
import app.resources.Ids
import app.util.UiUtils

class SentenceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    SelvotraTextView(
        context,
        attrs,
        defStyleAttr
    ) {
    private val log = ErrorReporter(this::class.java.simpleName)

    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        // cornerRadius
        pathEffect = CornerPathEffect(UiUtils.dpToPx(context, 4f).toFloat())
    }

    /**
     * horizontalInset widens each line band on both sides, while verticalInset is subtracted from
     * both top and bottom, so it shifts the band upward rather than growing it.
     */
    private val horizontalInset = UiUtils.dpToPx(context, 4f).toFloat()
    private val verticalInset = UiUtils.dpToPx(context, 4f).toFloat()

    /**
     * Null means the layer is not drawn; showUnderline sets it and clearUnderline resets it, and
     * selectionPath works the same way.
     */
    private var underlinePath: Path? = null

    private var selectionPath: Path? = null


    private fun buildPath(start: Int, end: Int): Path {
        val path = Path()
        // Before the first layout pass there is no Layout, so the result is an empty path that
        // draws nothing until the range is shown again.
        val layout = layout ?: return path

        val startLine = layout.getLineForOffset(start)
        val endLine = layout.getLineForOffset(end)

        val startX = layout.getPrimaryHorizontal(start)
        val endX = layout.getPrimaryHorizontal(end)

        // If the end offset sits on an earlier line than start, both loops are skipped and only an
        // empty closed path remains.
        if (startLine <= endLine) {
            // right edges, from the first line down to the last
            for (line in startLine..endLine) {
                val lineLeft =
                    paddingStart + (if (line == startLine) startX else 0f) - horizontalInset
                val lineRight =
                    (if (line == endLine) paddingStart + endX else width - paddingEnd.toFloat()) + horizontalInset
                val top = layout.getLineTop(line) + paddingTop - verticalInset
                val bottom = layout.getLineBottom(line) + paddingTop - verticalInset

                if (line == startLine) {
                    path.moveTo(lineLeft, top)
                }
                path.lineTo(lineRight, top)
                path.lineTo(lineRight, bottom)
            }
        }

        if (startLine <= endLine) {
            // left edges, from the last line back up to the first
            for (l in endLine downTo startLine) {
                val left = paddingStart + (if (l == startLine) startX else 0f) - horizontalInset
                val top = layout.getLineTop(l) + paddingTop - verticalInset
                val bottom = layout.getLineBottom(l) + paddingTop - verticalInset

                path.lineTo(left, bottom)
                path.lineTo(left, top)
            }
        }

        path.close()
        return path
    }

    fun clearUnderline() {
        underlinePath = null

        invalidate()
    }

    fun clearSelection() {
        selectionPath = null

        invalidate()
    }

    /**
     * Highlights are painted before super.onDraw so the text appears on top, and the underline
     * layer covers the selection where they overlap.
     */
    override fun onDraw(canvas: Canvas) {
        selectionPath?.let {
            paint.color = UiUtils.resolveThemeColor(context, Ids.selectionColor)
            canvas.drawPath(it, paint)
        }

        underlinePath?.let {
            paint.color = UiUtils.resolveThemeColor(context, Ids.underlineColor)
            canvas.drawPath(it, paint)
        }

        super.onDraw(canvas)
    }

    override fun setText(text: CharSequence, type: TextView.BufferType?) {
        if (text is SpannableStringBuilder) {
            // This appends to the caller's own builder, so passing the same builder again adds
            // another newline.
            text.append("\n")
        }

        super.setText(text, type)
    }

    fun showUnderline(start: Int, end: Int) {
        underlinePath = buildPath(start, end)

        invalidate()  // trigger a redraw
    }

    fun showSelection(start: Int, end: Int) {
        selectionPath = buildPath(start, end)

        invalidate()  // trigger a redraw
    }
}
