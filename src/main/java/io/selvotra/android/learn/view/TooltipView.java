/*
 * Draws a speech bubble above an anchor view: a text child placed by translation, and a rounded
 * rectangle with a downward arrow painted behind it in onDraw. onAttachedToWindow finds the text
 * child, installs the touch handling and creates the paint, so it must run before show. show sets
 * the text and keeps the view invisible while it is laid out. It then posts updatePosition, which
 * measures the text, computes the bubble and arrow coordinates and invalidates, followed by a
 * fade-in. A touch on the overlay outside the text fades the tooltip out and sets it GONE.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import io.selvotra.android.learn.Colors;
import io.selvotra.android.learn.Ids;

import io.selvotra.android.base.log.Logger;
import io.selvotra.android.base.utils.DisplayUtils;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.SelvotraTextView;

public class TooltipView extends FrameLayout {
    private SelvotraTextView textView;

    /**
     * The view the arrow points at. Its offset inside this view's parent gives the bubble
     * position.
     */
    private View anchorView;

    private Paint paint;

    /**
     * Top-left corner of the bubble, used both as the text child's translation and as the origin
     * of the drawn shape.
     */
    private float bubbleX;
    private float bubbleY;
    private int bubbleWidth;
    private int bubbleHeight;

    private Path path;

    private int arrowSize;
    private int cornerRadius;
    /**
     * Horizontal distance from the bubble's left edge to the anchor's center, where the arrow tip
     * is drawn.
     */
    private int arrowOffset;

    private Logger logger = new Logger(this.getClass().getSimpleName());

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(DisplayUtils.getColor(getContext(), Colors.tooltipBackground));

        arrowSize = DisplayUtils.dpToPx(getContext(), 10);
        cornerRadius = DisplayUtils.dpToPx(getContext(), 8);

        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * INVISIBLE counts as visible, so the tooltip is treated as showing during the layout pass
     * before its fade-in.
     */
    public boolean isTooltipVisible() {
        return getVisibility() != GONE;
    }

    public void show(int resourceId, View anchorView) {
        logger.log("show()");

        this.anchorView = anchorView;

        textView.setXml(resourceId);
        // INVISIBLE rather than GONE, so the text child is measured and has a size by the time the
        // posted positioning runs.
        setVisibility(View.INVISIBLE);

        this.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until after the pending layout, so the text child's width
                // and height reflect the new text.
                updatePosition();
                TooltipView.this.setVisibility(View.VISIBLE);
                TooltipView.this.setAlpha(0.0f);
                DisplayUtils.animateWithDuration(TooltipView.this, false, 250, new DisplayUtils.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        TooltipView.this.setAlpha(1.0f);
                    }
                }).alpha(1.0f).start();
            }
        });
    }

    /**
     * Does nothing while the text child has no size yet, so an early call keeps the old position.
     */
    public void updatePosition() {
        bubbleWidth = textView.getWidth();
        bubbleHeight = textView.getHeight();

        if (bubbleWidth > 0 && bubbleHeight > 0) {
            final View parent = (View) getParent();
            int[] offset = DisplayUtils.getOffsetInParent(parent, anchorView);
            // Suppose the anchor is at x=100 with width 40, giving a center of 120, and the bubble
            // is 200 wide. Centering gives left=20. With an 8dp margin of 24px, left is clamped to
            // 24, and the arrow offset becomes 120-24=96.
            int left = offset[0] + (anchorView.getWidth() / 2);
            int top = offset[1];

            // center horizontally
            left -= bubbleWidth / 2;

            // don't go outside of parent margins
            final int margin = DisplayUtils.dpToPx(getContext(), 8);
            if (left < margin) {
                left = margin;
            } else if (left + bubbleWidth > parent.getWidth() - margin) {
                left = parent.getWidth() - margin - bubbleWidth;
            }

            // above is default
            top -= bubbleHeight + arrowSize;

            bubbleX = left;
            bubbleY = top;

            textView.setTranslationX(bubbleX);
            textView.setTranslationY(bubbleY);

            arrowOffset = (offset[0] + (anchorView.getWidth() / 2)) - left;

            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        textView = (SelvotraTextView) ViewUtils.findView(this, Ids.tooltipText);
        // Touches on the text are consumed, so tapping the bubble itself does not trigger the
        // dismiss handler below.
        textView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTooltipVisible()) {
                    DisplayUtils.animateWithDuration(TooltipView.this, true, 250, new DisplayUtils.AnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            TooltipView.this.setAlpha(1.0f);
                            TooltipView.this.setVisibility(GONE);
                        }
                    }).alpha(0.0f).start();
                }

                // Returning false leaves the touch unconsumed by this listener, so it still
                // reaches normal touch handling after starting the fade-out.
                return false;
            }
        });

        // ViewGroups skip onDraw by default, and the bubble shape is painted there.
        this.setWillNotDraw(false);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until updatePosition has run with a measured bubble and the arrow
        // offset is positive. The arrow is a triangle whose base is 2 × arrowSize wide on the
        // bubble's bottom edge, with its tip arrowSize below.
        if (arrowOffset > 0 && bubbleWidth > 0 && bubbleHeight > 0) {
            path.reset();
            path.moveTo(bubbleX + arrowOffset, bubbleY + bubbleHeight + arrowSize);
            path.lineTo(bubbleX + arrowOffset - arrowSize, bubbleY + bubbleHeight);
            path.lineTo(bubbleX + arrowOffset + arrowSize, bubbleY + bubbleHeight);
            float[] radius = {
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius
            };
            path.addRoundRect(bubbleX, bubbleY, bubbleX + bubbleWidth, bubbleY + bubbleHeight, radius, Path.Direction.CW);

            canvas.drawPath(path, paint);
        }

        super.onDraw(canvas);
    }
}
