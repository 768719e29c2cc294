/*
 * Draws a row of dots or rounded bars in which the first progress items use the active color and
 * the rest the inactive color. Size, spacing, count, progress and colors come from XML attributes
 * read once in the constructor. initDots then creates one Dot per count, and setProgress and
 * setActiveColor recolor those dots and redraw. Items are circles when width equals height,
 * otherwise rounded bars, and they are mirrored horizontally in right-to-left layouts.
 */
package io.selvotra.android.base.view;

import app.resources.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.logging2.ErrorReporter;
import app.util.UiUtilsK;

import java.util.ArrayList;
import java.util.List;

public class DotProgressBar extends View {
    private int activeColor;
    private Paint paint;
    private List<Dot> dots;
    private int inactiveColor;
    private float dotSpacing;
    private float dotWidth;
    private float dotHeight;
    private int dotCount;
    private int progress;
    private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());
    /**
     * Layout direction is read once, at construction.
     */
    private final boolean rtl;

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rtl = UiUtilsK.isRtl(getContext());
        progress = 0;

        readAttributes(context, attrs);
        initDots();
    }

    private void drawDot(Canvas canvas, float startingPoint, float radius) {
        if (rtl) {
            // In RTL the x position is mirrored against the view width; y equals the radius, so
            // each circle touches the top edge.
            canvas.drawCircle(getWidth() - startingPoint, radius, radius, paint);
        } else {
            canvas.drawCircle(startingPoint, radius, radius, paint);
        }
    }

    private void drawBar(Canvas canvas, float startingPoint) {
        if (rtl) {
            canvas.drawRoundRect(getWidth() - startingPoint, 0, getWidth() - startingPoint - dotWidth, dotHeight, dotHeight / 2, dotHeight / 2, paint);
        } else {
            canvas.drawRoundRect(startingPoint, 0, startingPoint + dotWidth, dotHeight, dotHeight / 2, dotHeight / 2, paint);
        }
    }

    private void initDots() {
        paint = new Paint();
        paint.setAntiAlias(true);

        dots = new ArrayList<>();
        // The list is sized here from dotCount and nothing else adds to it, so the number of items
        // is fixed for this view's lifetime.
        for (int i = 0; i < dotCount; i++) {
            Dot d = new Dot();
            d.color = (i < progress) ? activeColor : inactiveColor;
            dots.add(d);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.DotProgressBar, 0, 0);

        try {
            dotHeight = (float) typedArray.getDimensionPixelSize(StyleableRes.DotProgressBar_dotHeight, 10);
            // Width defaults to the height, so without a dotWidth attribute the items are drawn as
            // circles. The numeric defaults are pixels, not dp.
            dotWidth = (float) typedArray.getDimensionPixelSize(StyleableRes.DotProgressBar_dotWidth, (int) dotHeight);
            dotSpacing = (float) typedArray.getDimensionPixelSize(StyleableRes.DotProgressBar_dotSpacing, 10);
            dotCount = typedArray.getInt(StyleableRes.DotProgressBar_dotCount, 3);
            progress = typedArray.getInt(StyleableRes.DotProgressBar_progress, 0);
            // Both colors default to 0, which is fully transparent.
            activeColor = typedArray.getColor(StyleableRes.DotProgressBar_activeColor, 0);
            inactiveColor = typedArray.getColor(StyleableRes.DotProgressBar_inactiveColor, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float radius = dotHeight / 2;

        for (int i = 0; i < dots.size(); i++) {
            Dot curr = dots.get(i);
            paint.setColor(curr.color);

            if (dotWidth == dotHeight) {
                // Circles are placed by their center: with spacing 10 and radius 5, dot 1 is
                // centered at 10 + 10 + 5 = 25.
                drawDot(canvas, i * dotSpacing + i * 2 * radius + radius, radius);
            } else {
                // Bars are placed by their left edge: with spacing 10 and width 20, bar 2 starts
                // at 20 + 40 = 60.
                drawBar(canvas, dotSpacing * i + i * dotWidth);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural width is all items plus the gaps between them: 3 items of 10px with 10px spacing
        // give 2*10 + 3*10 = 50.
        int width = (int) ((dotCount - 1) * dotSpacing + (dotCount * dotWidth));
        int height = (int) dotHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the natural size, and UNSPECIFIED keeps
        // the natural size.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthAllowed;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthAllowed);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightAllowed;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightAllowed);
        }

        this.setMeasuredDimension(width, height);
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        // Every dot is recomputed, so the new active color reaches the first progress dots
        // immediately.
        for (int i = 0; i < dots.size(); i++) {
            Dot curr = dots.get(i);
            curr.color = (i < progress) ? activeColor : inactiveColor;
        }
        invalidate();
    }

    public void setProgress(int numberOfActiveDots) {
        // The valid range is 0 to dotCount inclusive: with 3 dots, 3 activates all of them and 4
        // throws.
        if (dotCount < numberOfActiveDots || numberOfActiveDots < 0) {
            throw new IllegalArgumentException("number of dots: " + dotCount + ", numberOfActiveDots: " + numberOfActiveDots);
        }

        progress = numberOfActiveDots;
        for (int i = 0; i < dots.size(); i++) {
            Dot curr = dots.get(i);
            // Dot i is active when i < progress, so progress 2 colors dots 0 and 1.
            curr.color = (i < progress) ? activeColor : inactiveColor;
        }
        invalidate();
    }

    private static class Dot {
        int color;
    }
}
