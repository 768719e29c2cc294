/*
 * Replaces a span of text with a bar: getSize reserves the width, and draw paints only the bar, so
 * the covered characters never appear.
 */
package app.guessinput;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * A fill-in blank: the covered text is hidden and a line at least minWidth wide is drawn on the
 * baseline in the blank color.
 */
public class BlankSpan extends ReplacementSpan {
    private final int minWidth;
    private final int lineHeight;
    private int color;

    public BlankSpan(int minWidth, int lineHeight, int color) {
        this.minWidth = minWidth;
        this.lineHeight = lineHeight;
        this.color = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Copying the paint's metrics keeps the line as tall as plain text would make it.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // The blank is as wide as the hidden text but never narrower than minWidth. With minWidth
        // 120, a text measuring 80.4 takes 120 and one measuring 150.6 takes 151.
        return Math.max(minWidth, Math.round(paint.measureText(text, start, end)));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        int width = getSize(paint, text, start, end, null);
        int oldColor = paint.getColor();
        paint.setColor(color);
        // The bar starts at the baseline y and extends lineHeight pixels downward.
        canvas.drawRect(x, y, x + width, y + lineHeight, paint);
        // The paint is shared with the surrounding text, so its color is put back.
        paint.setColor(oldColor);
    }
}
