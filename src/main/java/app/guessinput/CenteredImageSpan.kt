/*
 * Draws an image span centred vertically on the text line, 1 dp lower than the exact centre, with
 * spacing split evenly around it. getSize reports the image width plus spacing and, when line
 * metrics are requested, stretches ascent and descent to the image height about the font's centre.
 * draw moves the canvas to the same centre, less half the image height.
 */
package app.guessinput

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import app.util.UiUtils

class CenteredImageSpan(context: Context, res: Int, private val spacing: Int) :
    ImageSpan(context, res) {
    private val verticalOffset: Int = UiUtils.dpToPx(context, 1f)

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        val b = drawable
        canvas.save()

        val fm = paint.fontMetricsInt
        // With ascent -20, descent 5, baseline 100, image height 16 and a 2 px offset: 100 + 5 -
        // 12 + 2 - 8 = 87.
        val transY =
            y + fm.descent - (fm.descent - fm.ascent) / 2 + verticalOffset - (b.bounds.bottom - b.bounds.top) / 2
        canvas.translate(x + spacing / 2, transY.toFloat())
        b.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {
        val d = drawable
        val rect = d.bounds

        if (fmi != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.descent - fmPaint.ascent
            val drHeight = rect.bottom - rect.top
            val centerY = fmPaint.ascent + fontHeight / 2

            fmi.ascent = centerY - drHeight / 2
            fmi.top = fmi.ascent
            fmi.descent = centerY + drHeight / 2
            fmi.bottom = fmi.descent
        }

        return rect.right + spacing
    }
}
