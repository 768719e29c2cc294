/*
 * Hosts one content view as a tooltip placed below a screen point, drawing a rounded bubble with
 * an upward arrow that points at that point. show() adds the content, waits for a layout pass,
 * positions it with updatePosition() and fades it in; hide() fades out and sets GONE.
 * updatePosition() stores the translation and arrow offset that onDraw uses to build the bubble
 * path, so nothing is drawn until it has run on measured content. Touching the overlay hides the
 * tooltip and lets the touch pass on, while touching the content hides it and consumes the touch.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import utils.ColorUtils;

import logging.Logger;

import resources.ColorRes;

public class WordTranslationTooltipView extends FrameLayout {
    private Logger log = new Logger(this.getClass().getSimpleName());

    private View anchorView;
    private int anchorX;
    private int anchorY;
    private int contentWidth;
    private int contentHeight;

    private Paint paint;
    private Path path;

    private int strokeWidth;
    private int arrowSize;
    private int cornerRadius;

    /**
     * This is the horizontal distance from the bubble's left edge to the anchor point; onDraw
     * skips drawing when it is zero or negative.
     */
    private int arrowOffset;
    private float translationX;
    private float translationY;

    public WordTranslationTooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onAttachedToWindow; until then paint and path are null and the sizes are zero.
     */
    private void initDrawing() {
        paint = new Paint();
        paint.setAntiAlias(true);

        arrowSize = ColorUtils.dpToPx(getContext(), 10);
        strokeWidth = ColorUtils.dpToPx(getContext(), 1);
        cornerRadius = ColorUtils.dpToPx(getContext(), 8);

        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Returning false leaves the touch unconsumed, so it can still reach whatever lies beneath.
     */
    private boolean onTouchDismiss(View v, MotionEvent e) {
        hide();

        return false;
    }

    private boolean onTouchConsume(View v, MotionEvent e) {
        hide();

        return true;
    }

    public void hide() {
        if (isShowing()) {
            // After the fade, alpha goes back to 1 so the next show starts from a known state, and
            // GONE makes isShowing false.
            ColorUtils.animate(this, true, 250, new ColorUtils.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    setAlpha(1);
                    setVisibility(GONE);
                }
            })
                    .alpha(0)
                    .start();
        }
    }

    public boolean isShowing() {
        return this.getVisibility() != GONE;
    }


    /**
     * Here anchorView is the content to display, while anchorX/anchorY are screen coordinates of
     * the point it should sit under.
     */
    public void show(View anchorView, int anchorX, int anchorY) {
        log.debug("show()");

        this.anchorX = anchorX;
        this.anchorY = anchorY;

        removeAllViews();

        addView(anchorView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.anchorView = anchorView;
        anchorView.setOnTouchListener((v, e) -> WordTranslationTooltipView.this.onTouchConsume(v, e));

        // INVISIBLE keeps the child in layout so it gets measured; the posted runnable then runs
        // after layout, when updatePosition can read real sizes.
        setVisibility(INVISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                updatePosition();

                setVisibility(VISIBLE);
                setAlpha(0);

                ColorUtils.animate(WordTranslationTooltipView.this, false, 250, new ColorUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        setAlpha(1);
                    }
                })
                        .alpha(1)
                        .start();
            }
        });
    }

    public void updatePosition() {
        contentWidth = anchorView.getWidth();
        contentHeight = anchorView.getHeight();

        // Unmeasured content leaves the sizes at zero, which also makes onDraw skip the bubble.
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }

        View parent = (View) getParent();

        int[] parentLocation = new int[2];
        // This converts the screen point to this view's coordinates. For example, with this view
        // at screen x 0, anchorX 300, content width 200, parent width 480 and a 16px margin, x is
        // 200, no clamping applies, and arrowOffset is 100.
        getLocationOnScreen(parentLocation);

        int ax = anchorX - parentLocation[0];
        int ay = anchorY - parentLocation[1];

        int x = ax - (contentWidth / 2);
        int margin = ColorUtils.dpToPx(getContext(), 8);

        // Clamping keeps the content inside the margins while the arrow still points at the
        // anchor. For example, ax 50 gives x -50, which is clamped to 16, so arrowOffset becomes
        // 34.
        if (x < margin) {
            x = margin;
        } else if (x + contentWidth > parent.getWidth() - margin) {
            x = parent.getWidth() - margin - contentWidth;
        }

        // The content sits below the point by the arrow height plus 2dp.
        int y = ay + arrowSize + ColorUtils.dpToPx(getContext(), 2);

        this.translationX = x;
        this.translationY = y;

        // The content is moved by translation, not layout, and onDraw uses the same stored
        // translations, so the bubble and the content line up.
        anchorView.setTranslationX(this.translationX);
        anchorView.setTranslationY(this.translationY);

        this.arrowOffset = ax - x;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOnTouchListener((v, e) -> WordTranslationTooltipView.this.onTouchDismiss(v, e));

        // FrameLayout does not call onDraw by default, and the bubble depends on it.
        setWillNotDraw(false);
        initDrawing();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (arrowOffset > 0 && contentWidth > 0 && contentHeight > 0) {
            path.reset();

            // The outline is the arrow triangle on the top edge, then one 90-degree corner arc at
            // top-right, bottom-right, bottom-left and top-left; arcTo with false joins each arc
            // to the previous point by a line, and close returns to the arrow's start.
            path.moveTo(translationX + arrowOffset - arrowSize, translationY);
            path.lineTo(translationX + arrowOffset, translationY - arrowSize);
            path.lineTo(translationX + arrowOffset + arrowSize, translationY);
            path.arcTo(
                    translationX + contentWidth - 2 * cornerRadius,
                    translationY,
                    translationX + contentWidth,
                    translationY + 2 * cornerRadius,
                    270,
                    90,
                    false);
            path.arcTo(
                    translationX + contentWidth - 2 * cornerRadius,
                    translationY + contentHeight - 2 * cornerRadius,
                    translationX + contentWidth,
                    translationY + contentHeight,
                    0,
                    90,
                    false);

            path.arcTo(
                    translationX,
                    translationY + contentHeight - 2 * cornerRadius,
                    translationX + 2 * cornerRadius,
                    translationY + contentHeight,
                    90,
                    90,
                    false);
            path.arcTo(
                    translationX,
                    translationY,
                    translationX + 2 * cornerRadius,
                    translationY + 2 * cornerRadius,
                    180,
                    90,
                    false);

            path.close();

            paint.setColor(ColorUtils.getColor(getContext(), ColorRes.tooltip_background));
            paint.setStyle(Paint.Style.FILL);
            // The fill is drawn once with a shadow and once after clearing it, and clearing the
            // shadow also keeps the border stroke drawn next free of it.
            paint.setShadowLayer(ColorUtils.dpToPx(getContext(), 8), 0, 0, ColorUtils.getColor(getContext(), ColorRes.tooltip_border));
            canvas.drawPath(path, paint);

            paint.clearShadowLayer();
            canvas.drawPath(path, paint);

            paint.setColor(ColorUtils.getColor(getContext(), ColorRes.tooltip_border));
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        super.onDraw(canvas);
    }
}
