/*
 * Reserves a fixed, adjustable horizontal gap in text by reporting its width as its size and
 * drawing nothing, so the characters it covers show as blank space.
 */
package app.guessinput;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class InputWidthSpan extends ReplacementSpan {
    private int width;

    public InputWidthSpan(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is returned without setting the font metrics, so the span does not change the
        // line height.
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // do nothing
    }
}
