/*
 * Draws a row of rounded dots for a looping ViewPager2 and animates the current one.
 * setupWithPager stores the page count and registers a page callback that keeps currentPage as the
 * pager position modulo that count. restartAnimation runs a ValueAnimator that writes fill from 0
 * to 1. onMeasure and onDraw read these three fields. Until setupWithPager runs, pageCount is 0,
 * so the view measures no content width and draws nothing. A page change only moves the highlight;
 * fill keeps its value until restartAnimation runs again.
 */
package io.selvotra.android.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

/**
 * One dot a page of a repeating pager. The current page's dot is wider and fills from left to
 * right while the pager waits to advance; restartAnimation starts that fill again.
 */
public class AnimatingViewPagerIndicator extends View {
    /** How long the fill takes: the auto-scroll advances the pager every 5 seconds. */
    private static final long FILL_DURATION_MS = 5000;

    /**
     * The inactive paint is the same colour at alpha 0x55 out of 0xFF. The active paint is drawn
     * over it on the current dot, so the unfilled part shows as a faded track.
     */
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Both sizes are in pixels: 8 dp and 6 dp times the screen density, e.g. 16 px and 12 px at
     * density 2.
     */
    private final float dotSize;
    private final float spacing;

    private int pageCount;
    private int currentPage;
    private float fill;
    @Nullable
    private ValueAnimator animator;

    public AnimatingViewPagerIndicator(Context context) {
        this(context, null);
    }

    public AnimatingViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotSize = 8 * density;
        spacing = 6 * density;
        // The colour is the theme's textColorPrimary, or dark grey when the theme does not resolve
        // it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int color = a.getColor(0, Color.DKGRAY);
        a.recycle();
        activePaint.setColor(color);
        inactivePaint.setColor(color);
        inactivePaint.setAlpha(0x55);
    }

    /**
     * Follows the pager's pages. The pager repeats pageCount pages, so its position is taken
     * modulo pageCount.
     */
    public void setupWithPager(@NonNull ViewPager2 pager, int pageCount) {
        this.pageCount = pageCount;
        // The guard keeps the modulo from dividing by zero. For example, 3 pages with the pager at
        // item 7 start on dot 1.
        currentPage = pageCount > 0 ? pager.getCurrentItem() % pageCount : 0;
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (AnimatingViewPagerIndicator.this.pageCount > 0) {
                    currentPage = position % AnimatingViewPagerIndicator.this.pageCount;
                    invalidate();
                }
            }
        });
        // The measured width depends on pageCount, so layout has to run again.
        requestLayout();
        invalidate();
    }

    /** Empties the current page's dot and fills it again over the auto-scroll interval. */
    public void restartAnimation() {
        // Cancelling the previous animator keeps two animators from writing fill at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FILL_DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fill = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * For example, 3 pages with 16 px dots and 12 px gaps give (3 + 2) * 16 + 2 * 12 = 104 px plus
     * padding; resolveSize then fits that to the parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The current dot is three dots wide.
        int width = pageCount > 0 ? (int) ((pageCount + 2) * dotSize + (pageCount - 1) * spacing) : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) dotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft();
        float top = getPaddingTop();
        // A radius of half the height makes each plain dot a circle and the current one a pill.
        float radius = dotSize / 2;
        for (int i = 0; i < pageCount; i++) {
            float width = i == currentPage ? 3 * dotSize : dotSize;
            rect.set(x, top, x + width, top + dotSize);
            canvas.drawRoundRect(rect, radius, radius, inactivePaint);
            if (i == currentPage) {
                // The active part is never narrower than one dot, so at fill 0 it is a circle. For
                // example, 16 px dots at fill 0.5 give 24 px of the 48 px pill.
                rect.right = x + Math.max(dotSize, width * fill);
                canvas.drawRoundRect(rect, radius, radius, activePaint);
            }
            x += width + spacing;
        }
    }
}
