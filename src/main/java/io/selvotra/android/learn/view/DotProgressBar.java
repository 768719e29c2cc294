/*
 * Draws a horizontal row of round dots where the first activeDots dots use the active color and
 * the rest use the inactive color. initDots builds the dot list from the attribute values.
 * setProgress and setActiveColor recolor the dots at once. animateTo saves each dot's current
 * color and hands the blend to ColorUpdateListener over 300 ms. The fields dots, activeDots and
 * inactiveColor are package-visible because that listener reads them.
 */
package io.selvotra.android.learn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.selvotra.android.base.log.Logger;
import io.selvotra.android.learn.LearnStyleables;

import java.util.ArrayList;
import java.util.List;

public class DotProgressBar extends View {

    private final Logger logger;

    // color properties
    private int activeColor;
    /**
     * Package-visible so the animation listener can blend non-active dots toward it.
     */
    int inactiveColor;

    // dimensions
    private float dotSize;
    /**
     * Gap in pixels between neighbouring dots.
     */
    private float dotPadding;
    /** number of dots */
    private int dotCount;
    /** number of active dots */
    int activeDots = 0;

    private Paint paint;

    /**
     * Built only in initDots, with one entry per dot from left to right.
     */
    List<Dot> dots;

    public DotProgressBar(Context context) {
        super(context);
        logger = new Logger(DotProgressBar.class.getSimpleName());

        // This constructor skips readAttributes, so size, count and colors stay 0 and initDots
        // creates no dots.
        activeDots = 0;

        initDots();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float r = dotSize / 2;

        for (int i = 0; i < dots.size(); i++) {
            Dot d = dots.get(i);
            paint.setColor(d.color);
            // With dotSize 10 and dotPadding 10, r is 5 and the centers are 5, 25 and 45. Every
            // dot is centered at y = r, so the dots fill the top dotSize pixels.
            float cx = i * dotPadding + 2 * i * r + r;
            canvas.drawCircle(cx, r, r, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth =
                (int)((dotCount - 1) * dotPadding + dotCount * dotSize);
        int desiredHeight = (int) dotSize;

        // we need to define some width and height and expose it to the parent. this is what we need to do
        // depending on the MeasureSpec
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;

        // EXACTLY takes the parent's size, AT_MOST shrinks the desired size to fit, and
        // UNSPECIFIED uses the desired size unchanged.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // constrained by the maximum size
            width = Math.min(desiredWidth, widthSize);
        } else {
            // completely unconstrained
            width = desiredWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        // MUST call this
        setMeasuredDimension(width, height);
    }

    /**
     * Recolors at once with no animation, so dots below activeDots switch straight to the new
     * color.
     */
    public void setActiveColor(int color) {
        activeColor = color;
        for (int i = 0; i < dots.size(); i++) {
            Dot d = dots.get(i);
            d.color = (i < activeDots ? color : inactiveColor);
        }

        invalidate();
    }

    public void setProgress(int numberOfActiveDots) {
        // Accepts 0 (all dots inactive) through dotCount (all dots active). Any other value
        // throws, and the message carries both numbers.
        if (numberOfActiveDots < 0 || numberOfActiveDots > dotCount) {
            throw new IllegalArgumentException("number of dots: " + dotCount + ", numberOfActiveDots: " + numberOfActiveDots);
        }

        activeDots = numberOfActiveDots;

        for (int i = 0; i < dots.size(); i++) {
            Dot d = dots.get(i);
            d.color = (i < activeDots ? activeColor : inactiveColor);
        }

        invalidate();
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger = new Logger(DotProgressBar.class.getSimpleName());

        activeDots = 0;

        readAttributes(context, attrs);

        initDots();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, LearnStyleables.DotProgressBar, 0, 0);

        try {
            // Falls back to 10 pixels when an attribute is absent. Both colors fall back to 0,
            // which is fully transparent.
            dotSize = ta.getDimensionPixelSize(LearnStyleables.DotProgressBar_dot_size, 10);
            dotPadding = ta.getDimensionPixelSize(LearnStyleables.DotProgressBar_dot_padding, 10);
            dotCount = ta.getInt(LearnStyleables.DotProgressBar_number_of_dots, 3);
            activeDots = ta.getInt(LearnStyleables.DotProgressBar_active_dots, 0);
            activeColor = ta.getColor(LearnStyleables.DotProgressBar_active_color, 0);
            inactiveColor = ta.getColor(LearnStyleables.DotProgressBar_inactive_color, 0);
        } finally { ta.recycle(); }
    }

    public DotProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logger = new Logger(DotProgressBar.class.getSimpleName());

        activeDots = 0;

        readAttributes(context, attrs);

        initDots();
    }

    /**
     * Must run after readAttributes, because it reads dotCount, activeDots and both colors.
     */
    private void initDots() {
        paint = new Paint();
        paint.setAntiAlias(true);

        dots = new ArrayList<>();

        for (int i = 0; i < dotCount; i++) {
            Dot d = new Dot();
            d.color = (i < activeDots ? activeColor : inactiveColor);
            dots.add(d);
        }
    }

    /**
     * color is what onDraw paints, and fromColor is the starting point of the current animation.
     */
    class Dot {
        int color;
        int fromColor;

        private Dot() {}
    }

    public void animateTo(int numberOfActiveDots, int color) {

        // Snapshots the on-screen colors first, so a new animation starts from wherever a running
        // one left the dots.
        for (int i = 0; i < dots.size(); i++) {
            Dot d = dots.get(i);
            d.fromColor = d.color;
        }

        activeDots = numberOfActiveDots;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ColorUpdateListener(this, color));
        valueAnimator.start();
        // Stored so later setProgress and setActiveColor calls keep this color. The running
        // animation already holds its own copy through the listener.
        activeColor = color;
    }

}
