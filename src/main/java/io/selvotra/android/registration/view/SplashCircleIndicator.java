/*
 * Draws a row of page dots for a ViewPager2, where the current page is a wider pill that fills
 * while a timer runs. setPager registers a scroll callback that records the page, scroll offset
 * and swipe direction. startTimer and the swipe animation advance progress fields. Each update
 * calls invalidate, and onDraw works out every shape from these shared fields. Nothing is drawn
 * until setPager has been called, and pager positions are taken modulo pageCount, so a pager with
 * more items cycles through the dots.
 */
package io.selvotra.android.registration.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.util.UiUtils;

import app.logging2.ErrorReporter;

import theme.ColorRes;

public class SplashCircleIndicator extends View {
    private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());
    private ViewPager2 pager;
    /**
     * Number of dots; positions are taken modulo this value, so it must stay positive.
     */
    private int pageCount = 5;
    private int dotRadius;
    private int activeWidth;
    private int dotSpacing;
    private int topMargin;
    private Paint dotPaint;
    private Paint activePaint;
    private Paint currentPaint;
    /**
     * Fraction 0 to 1 of the current cycle, set by startTimer; it decides how much of the current
     * pill is filled while no scroll is under way.
     */
    private float timerProgress;
    /**
     * The timerProgress captured when a swipe starts, so the fill can shrink from where the timer
     * stood.
     */
    private float swipeProgress;
    /**
     * Multiplier running from 1 to 0 over the 200 ms swipe animation.
     */
    private float swipeAlpha;
    private int cycleDuration = 5000;
    private ArgbEvaluator colorEvaluator;
    private int currentPage;
    /**
     * Scroll offset scaled in setPager so it reaches 1 at 90% of a swipe.
     */
    private float pageOffset;
    /**
     * null while no swipe is under way, otherwise the direction taken at its start.
     */
    private Boolean forwardSwipe;

    public SplashCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    /**
     * onDraw combines the two fields as 2·dotRadius + (activeWidth −
     * 2·dotRadius)·swipeProgress·swipeAlpha; with progress 0.5 and alpha 0.5 this is, in dp, 8 +
     * 36·0.25 = 17.
     */
    private void startSwipeAnimation() {
        swipeProgress = timerProgress;
        swipeAlpha = 1;
        invalidate();

        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                swipeAlpha = (float) anim.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * In dp, dots are 8 wide, the pill 44, gaps 16, with a margin of 2 around the row. dotPaint
     * gets the filled colour and activePaint the empty one; the colour of currentPaint is set
     * before each use in onDraw.
     */
    private void initDimensions() {
        this.dotRadius = UiUtils.dpToPx(getContext(), 4);
        this.activeWidth = UiUtils.dpToPx(getContext(), 44);
        this.dotSpacing = UiUtils.dpToPx(getContext(), 16);
        this.topMargin = UiUtils.dpToPx(getContext(), 2);

        dotPaint = new Paint();
        dotPaint.setColor(UiUtils.getColor(getContext(), ColorRes.indicator_filled));
        dotPaint.setAntiAlias(true);

        activePaint = new Paint();
        activePaint.setColor(UiUtils.getColor(getContext(), ColorRes.indicator_empty));
        activePaint.setAntiAlias(true);

        currentPaint = new Paint();
        currentPaint.setAntiAlias(true);

        colorEvaluator = new ArgbEvaluator();
    }

    /**
     * Resets the fill to 0 and grows it to 1 over cycleDuration ms.
     */
    public void startTimer() {
        timerProgress = 0;
        invalidate();

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(cycleDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                timerProgress = (float) anim.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null) return;

        // c, from the pager's current item, drives the idle layout and the plain dots during a
        // scroll; currentPage comes from the scroll callback.
        int c = pager.getCurrentItem() % pageCount;
        int y = topMargin;

        for (int i = 0; i < pageCount; i++) {
            // A positive pageOffset means a scroll is in progress, and widths and colours move
            // between the current and next dot.
            if (pageOffset > 0) {
                boolean swipe = forwardSwipe != null && forwardSwipe;
                // The next dot wraps from the last page back to 0.
                int t = currentPage == pageCount - 1 ? 0 : currentPage + 1;
                // The two widths always add up to activeWidth + 2·dotRadius, so the row keeps its
                // length; with pageOffset 0.25, in dp, current is 8 + 36·0.75 = 35 and next is 8 +
                // 9 = 17.
                float currentWidth = dotRadius * 2 + (activeWidth - dotRadius * 2) * (1 - pageOffset);
                float nextWidth = dotRadius * 2 + (activeWidth - dotRadius * 2) * pageOffset;
                // fadingColor moves from the filled to the empty colour as pageOffset grows;
                // fillingColor does the reverse.
                int fadingColor = (int) colorEvaluator.evaluate(pageOffset, dotPaint.getColor(), activePaint.getColor());
                int fillingColor = (int) colorEvaluator.evaluate(pageOffset, activePaint.getColor(), dotPaint.getColor());
                float xPos = (dotSpacing * i) + (i * dotRadius * 2) + topMargin;

                // The base position assumes every dot is 2·dotRadius wide, so dots after the
                // shrinking pill and after the growing one are pushed right by each pill's extra
                // width. When wrapping, t is 0, so every dot after the first gets the next pill's
                // extra width.
                if (i > currentPage) xPos += currentWidth - dotRadius * 2;
                if (i > t) xPos += nextWidth - dotRadius * 2;

                if (i == currentPage) {
                    // On a forward swipe the outgoing pill is drawn empty, with a fill that the
                    // swipe animation shrinks.
                    if (swipe) {
                        canvas.drawRoundRect(xPos, y, xPos + currentWidth, y + dotRadius * 2, dotRadius, dotRadius, activePaint);
                        float dotWidth = dotRadius * 2;

                        // without a running swipe animation the full current width is kept
                        if (swipeProgress > 0) {
                            currentWidth = dotWidth + (activeWidth - dotRadius * 2) * swipeProgress * swipeAlpha;
                        }

                        // When the last page wraps to the first, the outgoing fill fades toward
                        // the empty colour, because the whole row starts over.
                        if (currentPage == pageCount - 1) {
                            currentPaint.setColor(fadingColor);
                            canvas.drawRoundRect(xPos, y, xPos + currentWidth, y + dotRadius * 2, dotRadius, dotRadius, currentPaint);
                        } else {
                            canvas.drawRoundRect(xPos, y, xPos + currentWidth, y + dotRadius * 2, dotRadius, dotRadius, dotPaint);
                        }
                    } else {
                        canvas.drawRoundRect(xPos, y, xPos + currentWidth, y + dotRadius * 2, dotRadius, dotRadius, activePaint);

                        if (currentPage == pageCount - 1) {
                            currentPaint.setColor(fadingColor);
                            canvas.drawCircle(xPos + dotRadius, y + dotRadius, dotRadius, currentPaint);
                        } else {
                            canvas.drawCircle(xPos + dotRadius, y + dotRadius, dotRadius, dotPaint);
                        }
                    }
                } else if (i == t) {
                    // For the incoming dot, a forward swipe shows only a dot-sized mark, while a
                    // backward swipe carries the shrinking swipe fill.
                    if (swipe) {
                        canvas.drawRoundRect(xPos, y, xPos + nextWidth, y + dotRadius * 2, dotRadius, dotRadius, activePaint);

                        if (currentPage == pageCount - 1) {
                            canvas.drawCircle(xPos + dotRadius, y + dotRadius, dotRadius, dotPaint);
                        } else {
                            currentPaint.setColor(fillingColor);
                            canvas.drawCircle(xPos + dotRadius, y + dotRadius, dotRadius, currentPaint);
                        }
                    } else {
                        canvas.drawRoundRect(xPos, y, xPos + nextWidth, y + dotRadius * 2, dotRadius, dotRadius, activePaint);
                        float dotWidth = dotRadius * 2;

                        if (swipeProgress > 0) {
                            dotWidth += (activeWidth - dotRadius * 2) * swipeProgress * swipeAlpha;
                        }

                        if (currentPage == pageCount - 1) {
                            canvas.drawRoundRect(xPos, y, xPos + dotWidth, y + dotRadius * 2, dotRadius, dotRadius, dotPaint);
                        } else {
                            currentPaint.setColor(fillingColor);
                            canvas.drawRoundRect(xPos, y, xPos + dotWidth, y + dotRadius * 2, dotRadius, dotRadius, currentPaint);
                        }
                    }
                } else {
                    // After the last page the remaining dots change colour with pageOffset;
                    // otherwise they stay filled up to c and empty after it.
                    if (currentPage == pageCount - 1) {
                        if (i > currentPage) {
                            currentPaint.setColor(fillingColor);
                        } else {
                            currentPaint.setColor(fadingColor);
                        }

                        canvas.drawCircle(xPos + dotRadius, y + dotRadius, dotRadius, currentPaint);
                    } else {
                        if (i > c) {
                            canvas.drawCircle(xPos + dotRadius, y + dotRadius, dotRadius, activePaint);
                        } else {
                            canvas.drawCircle(xPos + dotRadius, y + dotRadius, dotRadius, dotPaint);
                        }
                    }
                }
            } else {
                int xPos;

                if (i > c) {
                    // Dots after c skip the pill's full width; in dp with c = 1, dot 1 starts at
                    // 26 and ends at 70, and dot 2 starts at 2 + 44 + 32 + 8 = 86, leaving the 16
                    // gap.
                    xPos = topMargin + activeWidth + (dotSpacing * i) + ((i - 1) * dotRadius * 2);
                } else {
                    xPos = topMargin + dotSpacing * i + (i * dotRadius * 2);
                }

                if (i == c) {
                    // With timerProgress 0.5 the fill is 8 + 36·0.5 = 26 dp over a 44 dp empty
                    // pill.
                    float dotWidth = dotRadius * 2 + (activeWidth - dotRadius * 2) * timerProgress;
                    canvas.drawRoundRect(xPos, y, xPos + activeWidth, y + dotRadius * 2, dotRadius, dotRadius, activePaint);
                    canvas.drawRoundRect(xPos, y, xPos + dotWidth, y + dotRadius * 2, dotRadius, dotRadius, dotPaint);
                } else if (i > c) {
                    canvas.drawCircle(xPos + dotRadius, y + dotRadius, dotRadius, activePaint);
                } else {
                    canvas.drawCircle(xPos + dotRadius, y + dotRadius, dotRadius, dotPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int width, int height) {
        // The measure specs are ignored; in dp this is 44 + 4·8 + 4·16 = 140 wide plus 4 of
        // margin, and 8 + 4 = 12 high.
        int finalWidth = activeWidth + (pageCount - 1) * dotRadius * 2 + (pageCount - 1) * dotSpacing;
        setMeasuredDimension(finalWidth + (topMargin * 2), dotRadius * 2 + (topMargin * 2));
    }

    /**
     * Must be called before anything is drawn; each call registers one more callback on the pager.
     */
    public void setPager(final ViewPager2 pager) {
        this.pager = pager;

        this.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // the swipe direction is taken once per swipe and cleared when the page settles
                if (forwardSwipe == null && positionOffset != 0) {
                    // true when the reported position equals the pager's current item, so the page
                    // after it is coming into view; a smaller position means a backward swipe.
                    forwardSwipe = position == pager.getCurrentItem();

                    if (!pager.isFakeDragging()) {
                        startSwipeAnimation();
                    } else {
                        // During a fake drag no swipe animation runs; zeroing keeps the outgoing
                        // pill at its scroll-driven width and the incoming fill at plain dot size.
                        swipeProgress = 0;
                        swipeAlpha = 0;
                    }
                } else if (positionOffset == 0) {
                    forwardSwipe = null;
                }

                currentPage = position % pageCount;
                // positionOffset 0.45 gives 0.5, and anything from 0.9 on gives 1.
                pageOffset = Math.min(positionOffset / 0.9f, 1);

                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int state) {

            }
        });
    }
}
