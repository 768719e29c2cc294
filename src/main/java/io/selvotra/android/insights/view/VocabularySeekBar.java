/*
 * Draws a 0–5000 seek bar with tick marks and numeric labels at fixed progress values behind the
 * standard track and thumb, mirrored for right-to-left layouts. It can also animate its progress,
 * and it refuses touches that start near either end unless the thumb is already near that end.
 * onMeasure stores the size and derives edgeWidth; onDraw and onTouchEvent both read these, so
 * they rely on a measure pass having run first.
 */
package io.selvotra.android.insights.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.logging2.ErrorReporter;
import app.resources.Ids;
import app.util.Typefaces;
import app.util.UiUtils;
import app.util.UiUtilsK;

public class VocabularySeekBar extends AppCompatSeekBar {

    /**
     * Progress values that get a label. Only the inner three also get tick lines. They and the
     * 5000F scale in onDraw assume the max of 5000 set in initPaints.
     */
    public static final int[] TICK_POSITIONS = new int[]{0, 500, 1500, 3000, 5000};

    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());

    private Paint labelPaint;

    private Paint tickPaint;

    private final int labelPadding = UiUtils.dpToPx(getContext(), 17);

    private final int tickGap = UiUtils.dpToPx(getContext(), 8);

    private int width;
    private int height;

    private final float labelSize = UiUtils.dpToPx(getContext(), 14);

    private int edgeWidth;
    private final float tickHeight = UiUtils.dpToPx(getContext(), 15);
    private final float edgeThreshold = UiUtils.dpToPx(getContext(), 32);

    /**
     * Read once at construction, so later direction changes are not picked up.
     */
    private boolean rtl = UiUtilsK.isRtl(getContext());

    public VocabularySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // Must stay at 5000: onDraw maps positions with a fixed 5000F divisor, and edgeWidth is
        // scaled from getMax().
        setMax(5000);

        labelPaint = new Paint();
        labelPaint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.labelTextColor));
        labelPaint.setTypeface(Typefaces.getDefaultTypeface());
        labelPaint.setTextSize(labelSize);
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setFontFeatureSettings("lnum");

        tickPaint = new Paint();
        tickPaint.setStrokeWidth(UiUtils.dpToPx(getContext(), 1));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.tickColor));
    }

    private void applyAnimatedProgress(ValueAnimator valueAnimator) {
        setProgress((Integer) valueAnimator.getAnimatedValue());
    }

    /**
     * The animation runs from the current progress to value with ease-in-out timing, and each
     * frame goes through applyAnimatedProgress. The listener is optional and is notified of start
     * and end like any animator listener.
     */
    public void animateProgressTo(int value, int duration, AnimatorListenerAdapter listener) {
        ValueAnimator countAnimation = ValueAnimator.ofInt(getProgress(), value);
        countAnimation.setDuration(duration);
        countAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        countAnimation.addUpdateListener(VocabularySeekBar.this::applyAnimatedProgress);
        if (listener != null) {
            countAnimation.addListener(listener);
        }
        countAnimation.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int position : TICK_POSITIONS) {
            String label = UiUtilsK.formatInt(position);
            // Maps a progress value to a pixel x inside the padded span. For example, with width
            // 1000 px and labelPadding 50 px, the span is 900 px, so 1500 maps to 900/5000*1500 +
            // 50 = 320.
            int x = (int) (((float) (width - labelPadding * 2)) / 5000F * position) + labelPadding;

            if (position != 0 && position != 5000) {
                if (rtl) {
                    canvas.drawLine(width - x, 0, width - x, tickHeight, tickPaint);
                    // A second tick segment sits below the first, leaving a gap of two tickGaps
                    // between them where the track runs.
                    canvas.drawLine(width - x, tickHeight + tickGap * 2, width - x, tickHeight * 2 + tickGap * 2, tickPaint);
                } else {
                    canvas.drawLine(x, 0, x, tickHeight, tickPaint);
                    canvas.drawLine(x, tickHeight + tickGap * 2, x, tickHeight * 2 + tickGap * 2, tickPaint);
                }
            }

            if (rtl) {
                float labelWidth = labelPaint.measureText(label);
                // Centres the label on the mirrored x, since width - (x + w/2) equals (width - x)
                // - w/2. The baseline sits half a text size above the bottom edge.
                canvas.drawText(label, width - (x + labelWidth / 2F), height - labelSize / 2, labelPaint);
            } else {
                float labelWidth = labelPaint.measureText(label);
                canvas.drawText(label, x - labelWidth / 2F, height - labelSize / 2, labelPaint);
            }

        }

        // The superclass draws last, so the track and thumb paint over the ticks.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Converts the pixel edge zone into progress units. For example, with max 5000, width 1000
        // px and edgeThreshold 64 px, edgeWidth is 5000/1000*64 = 320.
        edgeWidth = width > 0 ? (int) ((float) getMax() / width * edgeThreshold) : 0;
        // The spec sizes are taken as they are, whatever the spec mode, and super.onMeasure is not
        // called.
        setMeasuredDimension(width, height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touches near an edge are ignored unless the thumb is already close to that edge
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            if (rtl) {
                // In RTL the left edge is the max end. A down near it is refused unless progress
                // is already within edgeWidth of the max.
                if (x < edgeThreshold && getProgress() < getMax() - edgeWidth) {
                    return false;
                }
                if (x > width - edgeThreshold && getProgress() > edgeWidth) {
                    return false;
                }
            } else {
                // A down near the left (zero) end is refused unless progress is already at most
                // edgeWidth. For example, with edgeWidth 320, progress 200 accepts the touch and
                // progress 400 refuses it.
                if (x < edgeThreshold && getProgress() > edgeWidth) {
                    return false;
                }
                if (x > width - edgeThreshold && getProgress() < getMax() - edgeWidth) {
                    return false;
                }
            }
        }
        // Returning false on ACTION_DOWN means the view does not receive the rest of that gesture.
        // All other actions go straight to the superclass.
        return super.onTouchEvent(event);
    }
}
