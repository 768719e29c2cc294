/*
 * Replaces the characters it covers with a horizontal line of a given length, drawn near the
 * bottom of the line box. The length is also reported as the span's width, so the line fills
 * exactly the space the span takes.
 */
package app.guessinput;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class StrikeLineSpan extends ReplacementSpan {
    private int startX;
    private int strokeWidth;
    private Paint paint;

    public StrikeLineSpan(int startX, int strokeWidth, int color) {
        this.startX = startX;
        this.strokeWidth = strokeWidth;
        paint = new Paint();

        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The new color shows on the next draw.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return startX;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The line sits three stroke widths above the bottom; for example, width 2 and bottom 40
        // draw it at y 34, from x to x plus the length.
        canvas.drawLine(x, bottom - strokeWidth * 3, x + startX, bottom - strokeWidth * 3, this.paint);
    }
}
