/*
 * Draws one small rounded square per mistake in a single row, starting from the leading edge and
 * mirrored for right-to-left layouts. Setting mistakes triggers a redraw. Marks that would not fit
 * in the view's width are skipped. The view's height is fixed to one mark's size.
 */
package io.selvotra.android.sentencebuilder.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.resources.Colors
import app.util.UiUtils
import app.util.UiUtilsK

class SentenceBuilderContextMistakesView : View
{
    private val markWidth = UiUtils.dpToPx(context, 6f).toFloat()
    private val markRadius = UiUtils.dpToPx(context, 2f).toFloat()
    private val markSpacing = UiUtils.dpToPx(context, 4f).toFloat()
    private val rtl = UiUtilsK.isRtl(context)

    private val paint = Paint().apply {
        color = context.resources.getColor(Colors.mistakeMark)
        isAntiAlias = true
    }

    var mistakes: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private fun drawMark(canvas: Canvas, offset: Float) {
        // In RTL the offset is measured back from the right edge, so the first mark sits at the
        // view's right side.
        if (rtl) {
            canvas.drawRoundRect(
                width - offset,
                0f,
                width - offset - markWidth,
                markWidth,
                markRadius,
                markRadius,
                paint
            )

        } else {
            canvas.drawRoundRect(
                offset,
                0f,
                offset + markWidth,
                markWidth,
                markRadius,
                markRadius,
                paint
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        for (x in 0 until mistakes) {
            // Each mark takes markWidth plus markSpacing. With 6dp marks and 4dp gaps, the third
            // mark (x = 2) starts 20dp in and ends at 26dp.
            val offset = x * (markSpacing + markWidth)
            // If mistakes exceeds what fits, the extra marks are not drawn, and nothing shows a
            // count overflow.
            if (markWidth + offset <= width) {
                drawMark(canvas, offset)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored: the height equals markWidth because the marks are square.
        // The width takes whatever size the parent offers.
        val h = markWidth.toInt()
        setMeasuredDimension(w, h)
    }

}
