/*
 * Hosts a supplied content view as a floating bubble. The content sits just below a screen point,
 * and an upward arrow points at that point. A surface-coloured rounded shape with a shadow and a
 * border is painted behind it. showContent swaps the content in, makes the overlay INVISIBLE and
 * posts layoutContent plus a fade-in, so the content's size is read later on the UI thread.
 * layoutContent writes x, y, width, height and arrowOffset, which onDraw reads. A touch on the
 * overlay hides it without consuming the event, while a touch on the content hides it and consumes
 * the event. Nothing here hides the bubble on a timer or reports dismissal.
 */
package io.selvotra.android.base.view;

import app.logging2.ErrorReporter;
import app.resources.Ids;
import app.util.UiUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WordTranslationTooltipView extends FrameLayout {
    private ErrorReporter log = new ErrorReporter(getClass().getSimpleName());

    private int arrowHeight;
    private int cornerRadius;
    private int width;
    private int height;
    /**
     * Distance from the content's left edge to the arrow tip; onDraw paints nothing unless it is
     * positive.
     */
    private int arrowOffset;
    private float x;
    private float y;
    private Path path;
    private int strokeWidth;
    private Paint paint;

    private View contentView;

    /**
     * Anchor coordinates on the screen, converted to local coordinates in layoutContent.
     */
    private int anchorX;
    private int anchorY;

    public WordTranslationTooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);

        arrowHeight = UiUtils.dpToPx(getContext(), 10);
        strokeWidth = UiUtils.dpToPx(getContext(), 1);
        cornerRadius = UiUtils.dpToPx(getContext(), 8);

        path = new Path();
        // Even-odd matters little here because the arrow and the box form a single outline.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Any touch on the overlay hides it; returning false lets the view's own touch handling
        // still run.
        setOnTouchListener((view, event) -> onContentTouch(view, event));
        // ViewGroups skip onDraw by default; clearing this flag lets the bubble be painted.
        setWillNotDraw(false);
        initPaints();
    }

    private boolean onContentTouch(View v, MotionEvent e) {
        hide();
        return false;
    }

    private boolean onContentClick(View v, MotionEvent e) {
        hide();
        // Returning true consumes touches on the content itself after starting the hide.
        return true;
    }

    public void hide() {
        if (isShowing()) {
            UiUtils.animateWithListener(this, true, 250, new UiUtils.CancelAwareAnimatorListener() {
                @Override
                public void onFinished() {
                    // Restores alpha after the fade-out so the next show does not start
                    // transparent; GONE is the state that isShowing checks.
                    setAlpha(1f);
                    setVisibility(GONE);
                }
            })
                    .alpha(0f)
                    .start();
        }
    }

    public boolean isShowing() {
        // INVISIBLE counts as showing, so content that is waiting for its posted layout can still
        // be hidden.
        return getVisibility() != GONE;
    }

    public void showContent(View contentView, int x, int y) {

        log.addExtra("show()");

        this.anchorX = x;
        this.anchorY = y;

        // Only one content view is hosted at a time; earlier content is removed first.
        removeAllViews();
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.contentView = contentView;
        contentView.setOnTouchListener((view, event) -> onContentClick(view, event));

        // INVISIBLE keeps the overlay in layout so the content can be measured before it is
        // placed.
        setVisibility(INVISIBLE);

        post(new Runnable() {
                    @Override
                    public void run() {
                        layoutContent();

                        setVisibility(VISIBLE);
                        // Starts fully transparent and fades to opaque over 250 ms.
                        setAlpha(0);
                        UiUtils.animateWithListener(WordTranslationTooltipView.this, false, 250, new UiUtils.CancelAwareAnimatorListener() {
                                @Override
                                public void onFinished() {
                                        // Sets alpha to exactly 1 when the fade-in finishes.
                                        setAlpha(1f);
                                }
                        })
                                .alpha(1f)
                                .start();
                    }
                });
    }

    public void layoutContent() {
        width = contentView.getWidth();
        // An unmeasured content view leaves the bubble where it last was.
        height = contentView.getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        // The parent must be a View, because its width bounds the horizontal clamp.
        View parent = ((View) getParent());
        int[] tmp = new int[2];
        // Converts the screen point to this view's coordinates: with the view at (0, 200) on
        // screen, an anchor at (150, 500) becomes (150, 300).
        getLocationOnScreen(tmp);
        int x = anchorX - tmp[0];
        int y = anchorY - tmp[1];

        // position horizontally and vertically
        int l = x - width / 2;
        // Centres the content on the point, then clamps it to 8dp margins. For example, width 200
        // and x 150 give l 50. In a parent 320 wide, x 300 gives l 200, whose right edge of 400
        // passes 312, so l becomes 112.
        int m = UiUtils.dpToPx(getContext(), 8);
        if (l < m) {
            // we're too far to the left -> limit position to the left margin
            l = m;
        } else if (l + width > parent.getWidth() - m) {
            // we're too far to the right -> limit position to the right margin
            l = parent.getWidth() - m - width;
        }

        // The content goes below the point, leaving room for the arrow plus a 2dp gap.
        int t = y + arrowHeight + UiUtils.dpToPx(getContext(), 2);

        this.x = l;
        this.y = t;

        contentView.setTranslationX(this.x);
        contentView.setTranslationY(this.y);

        // Keeps the arrow tip over the point after clamping: x 300 with l 112 gives 188.
        arrowOffset = x - (int) this.x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // draw the background
        if (arrowOffset > 0 && width > 0 && height > 0) {
            path.reset();

            // start from the arrow
            path.moveTo(this.x + arrowOffset - arrowHeight, y);
            path.lineTo(this.x + arrowOffset, y - arrowHeight);
            path.lineTo(this.x + arrowOffset + arrowHeight, y);

            // Corner arcs run clockwise from the top right; with forceMoveTo false, each one is
            // joined to the last by a straight edge, forming one closed outline.
            path.arcTo(this.x + width - cornerRadius * 2, this.y, this.x + width, this.y + cornerRadius * 2, 270, 90, false);
            path.arcTo(this.x + width - cornerRadius * 2, this.y + height - cornerRadius * 2, this.x + width, this.y + height, 0, 90, false);
            path.arcTo(this.x, this.y + height - cornerRadius * 2, this.x + cornerRadius * 2, this.y + height, 90, 90, false);
            path.arcTo(this.x, this.y, this.x + cornerRadius * 2, this.y + cornerRadius * 2, 180, 90, false);
            path.close();

            paint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.surfaceColor));
            paint.setStyle(Paint.Style.FILL);
            // The first fill casts an 8dp shadow in the border colour, the plain second fill
            // repaints the body over it, and a 1dp stroke adds the border.
            paint.setShadowLayer(UiUtils.dpToPx(getContext(), 8), 0, 0, UiUtils.resolveThemeColor(getContext(), Ids.borderColor));
            canvas.drawPath(path, paint);
            // The shadow is cleared on the shared paint so that the second fill and the border
            // stroke are drawn without it.
            paint.clearShadowLayer();
            canvas.drawPath(path, paint);

            paint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.borderColor));
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        // Children are drawn after onDraw, so the content lies on top of the bubble.
        super.onDraw(canvas);
    }
}
