/*
 * Draws a dashed underline beneath a range of character offsets, which may run over several lines,
 * as a line background. For each line drawn, it finds the lines that hold the start and end
 * offsets in a layout. That layout comes from a supplied text view, or is built from the drawn
 * text and cached. Only lines between those two get a line, and the first and last are clipped to
 * the offsets' horizontal positions.
 */
package app.guessinput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.LineBackgroundSpan;

import io.selvotra.android.base.view.SelvotraTextView;

import app.util.UiUtils;

public class HighlightSpan implements LineBackgroundSpan {
    private final int startOffset;
    private final int endOffset;
    /**
     * Stroke is 1dp wide with 3dp dashes and 3dp gaps.
     */
    private final Paint paint;
    /**
     * Gap of 3dp between the line's bottom and the underline.
     */
    private final int yOffset;
    /**
     * Fallback layout, rebuilt only when the drawn line width differs from the cached one.
     */
    private StaticLayout layout;
    private SelvotraTextView textView;

    public HighlightSpan(Context context, int color, int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(UiUtils.dpToPx(context, 1.0f));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        DashPathEffect pathEffect = new DashPathEffect(new float[]{UiUtils.dpToPx(context, 3.0f), UiUtils.dpToPx(context, 3.0f)}, 0);
        paint.setPathEffect(pathEffect);
        yOffset = UiUtils.dpToPx(context, 3.0f);
    }

    public HighlightSpan(Context context, int color, int startOffset, int endOffset, SelvotraTextView textView) {
        this(context, color, startOffset, endOffset);
        this.textView = textView;
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int bottom, int baseline, CharSequence text, int start, int end, int lnum) {
        Layout l;

        // The text view's own layout reflects its real wrapping, so the offsets map to the lines
        // actually shown.
        if (textView != null) {
            l = textView.getLayout();
        } else {
            // With no text view, the layout is built from the drawn text, its paint and the line width.
            if (layout == null || layout.getWidth() != right - left) {
                layout = new StaticLayout(text, new TextPaint(p), right - left, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }
            l = layout;
        }

        int startLine = l.getLineForOffset(startOffset);
        int endLine = l.getLineForOffset(endOffset);

        if (startLine <= lnum && lnum <= endLine) {
            if (startLine == lnum) {
                left = (int) l.getPrimaryHorizontal(startOffset);
            }
            if (endLine == lnum) {
                right = (int) l.getPrimaryHorizontal(endOffset);
            }
            c.drawLine(left, bottom + yOffset, right, bottom + yOffset, paint);
        }
    }
}
