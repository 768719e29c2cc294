/*
 * Draws four closed looping stroke paths and animates a dash of fixed length travelling around
 * each one. A repeating linear animator writes a 0–1 progress value and invalidates the view. On
 * each draw, getSegments cuts the dash at that fraction of every path's length. The animation runs
 * only while alpha is above zero: it starts from init, attach or setAlpha, stops itself on the
 * next frame once alpha reaches zero, and is dropped on detach.
 */
package io.selvotra.android.registration.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import common.ui.resources.colors.ColorResources;

import app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class RegistrationAnimationView extends View {
    private final String TAG = getClass().getSimpleName();

    private ValueAnimator animator;
    private float progress = 0f;
    private int alpha = 0;

    private Paint paint;
    private List<Path> arcPaths = new ArrayList<>();
    private Path segmentPath;
    private Path overflowPath;

    private int outerSize;
    private int arcPadding;
    private int strokeWidth;
    private int arcSpacing;
    private int verticalPadding;
    private int dashLength;
    private int arcStartRadius;

    public RegistrationAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    // Dash of dashLength starting at fraction i of the path, wrapping to the path start when it runs past the end.
    private List<Path> getSegments(Path path, float i) {
        List<Path> ret = new ArrayList<>();

        PathMeasure measure = new PathMeasure(path, false);
        float l = measure.getLength();

        float start = l * i;
        float end = dashLength + start;

        if (end > l) {
            segmentPath.reset();
            measure.getSegment(start, l, segmentPath, true);
            ret.add(segmentPath);

            overflowPath.reset();
            measure.getSegment(0, end - l, overflowPath, true);
            ret.add(overflowPath);
        } else {
            segmentPath.reset();
            measure.getSegment(start, end, segmentPath, true);
            ret.add(segmentPath);
        }

        return ret;
    }

    private void init() {
        outerSize = UiUtils.dpToPx(getContext(), 62f);
        arcPadding = UiUtils.dpToPx(getContext(), 5f);
        strokeWidth = UiUtils.dpToPx(getContext(), 2f);
        arcSpacing = UiUtils.dpToPx(getContext(), 8f);
        verticalPadding = UiUtils.dpToPx(getContext(), 3f);
        dashLength = UiUtils.dpToPx(getContext(), 64f);
        // Outer ring radius equals outerSize, which is also the x offset of the left loop centre,
        // so the first arc reaches the view's left edge.
        arcStartRadius = outerSize;

        paint = new Paint();
        paint.setColor(UiUtils.getColor(getContext(), ColorResources.lineColor));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(alpha);

        segmentPath = new Path();
        overflowPath = new Path();

        // alpha starts at 0 here, so the animation normally begins from setAlpha or
        // onAttachedToWindow instead.
        if (alpha > 0) {
            startAnimation();
        }
    }

    private void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();

                    // Stops the loop once alpha reaches zero, so a faded-out view stops redrawing.
                    // The check runs only after this frame has already been requested.
                    if (alpha == 0) {
                        animator.cancel();
                        animator = null;
                    }
                }
            });
            animator.setDuration(1600);
            // A null interpolator makes progress advance linearly, so the dash moves at constant
            // speed.
            animator.setInterpolator(null);
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int h = getHeight();
        int w = getWidth();
        if (w <= 0 || h <= 0) {
            return;
        }

        // Paths are built once, on the first draw with a non-zero size, and are then reused.
        if (arcPaths.size() == 0) {
            int ow = outerSize;
            int ow2 = w - ow;
            int hh = h / 2;

            for (int i = 0; i < 4; i++) {
                // Left radii shrink with i while right radii grow, pairing the outer left arc with
                // the inner right one. In dp, i 0 gives r 60 and r2 36.
                int r = arcStartRadius - arcSpacing * i - strokeWidth;
                int r2 = arcStartRadius - arcSpacing * (4 - i - 1) - strokeWidth;

                Path path = new Path();
                // Ovals are widened by arcPadding on the inner side and made taller by
                // verticalPadding. Each arcTo joins its arc with a straight line from the previous
                // end point, forming one loop around both centres.
                path.addArc(ow - r, hh - r - verticalPadding, ow + r + arcPadding, hh + r + verticalPadding, 180f, 155f);
                path.arcTo(ow2 - r2 - arcPadding, hh - r2 - verticalPadding, ow2 + r2, hh + r2 + verticalPadding, 155f, -310f, false);
                path.arcTo(ow - r, hh - r - verticalPadding, ow + r + arcPadding, hh + r + verticalPadding, 25f, 155f, false);
                path.close();
                arcPaths.add(path);
            }
        }

        float p = progress;
        for (Path path : arcPaths) {
            for (Path p2 : getSegments(path, p)) {
                canvas.drawPath(p2, paint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The paint check keeps this from running before init has finished.
        if (alpha > 0 && paint != null) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Takes a 0–255 paint alpha, separate from View's float alpha. Any non-null paint restarts a
     * stopped animator.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;

        if (paint != null) {
            paint.setAlpha(alpha);

            if (animator == null) {
                startAnimation();
            }
        }
    }
}
