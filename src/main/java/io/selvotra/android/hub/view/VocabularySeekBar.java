/*
 * Draws a seek bar that runs from 0 to 5000, with a tick mark and number at each value in
 * MARK_VALUES. The ticks are drawn before the standard bar, so the track and thumb appear on top
 * of them. The positions depend on the size stored by onMeasure.
 */
package io.selvotra.android.hub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import shared.core.app.common.ThemeColors;

import io.selvotra.android.base.Fonts;
import io.selvotra.android.base.utils.Utils;

public class VocabularySeekBar extends AppCompatSeekBar {
    /**
     * Word counts that get a tick and label. They are spaced linearly, so the gaps on screen are
     * uneven.
     */
    public static final int MARK_VALUES[] = new int[]{0, 500, 1500, 3000, 5000};

    private int viewWidth;
    private int viewHeight;
    /**
     * Inset in pixels at each end of the track where 0 and 5000 are placed.
     */
    private int thumbPadding;
    private float labelTextSize;
    private float tickHeight;
    private Paint labelPaint;
    private Paint tickPaint;

    public VocabularySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    private void initialize() {
        this.thumbPadding = Utils.dpToPx(getContext(), 17);
        // Progress is in words, using the same 0–5000 scale as the tick positions.
        setMax(5000);

        this.labelTextSize = Utils.dpToPx(getContext(), 14);
        this.tickHeight = Utils.dpToPx(getContext(), 24);

        this.labelPaint = new Paint();
        this.labelPaint.setColor(Utils.getColor(getContext(), ThemeColors.labelText));
        this.labelPaint.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(getContext(), Fonts.regular));
        this.labelPaint.setTextSize(labelTextSize);
        this.labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.tickPaint = new Paint();
        this.tickPaint.setStrokeWidth(Utils.dpToPx(getContext(), 2));
        this.tickPaint.setStyle(Paint.Style.STROKE);
        this.tickPaint.setAntiAlias(true);
        this.tickPaint.setColor(Utils.getColor(getContext(), ThemeColors.gridLine));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track width is viewWidth - 2 * thumbPadding. For example, with a width of 1034 px
        // and padding of 17 px the track is 1000 px, and 1500 lands at 17 + 300 = 317.
        for (int val : MARK_VALUES) {
            String label = String.valueOf(val);

            int x = viewWidth - thumbPadding * 2;
            int y = viewHeight;

            float valX = (int) ((x / 5000F) * val) + thumbPadding;
            // Centres the tick vertically within the view's height.
            float valY = (int) ((y - tickHeight) / 2);

            canvas.drawLine(valX, valY, valX, valY + tickHeight, tickPaint);

            // The label is centred on its tick, with its baseline half a text height above the
            // bottom edge.
            canvas.drawText(label, valX - labelPaint.measureText(label) / 2, viewHeight - labelTextSize / 2, labelPaint);
        }

        // Called last, so the standard track and thumb are painted over the ticks.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken directly and super.onMeasure is not called, so the bar fills
        // whatever size its parent gives it.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
