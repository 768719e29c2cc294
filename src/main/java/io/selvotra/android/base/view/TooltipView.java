/*
 * Shows a text tooltip over other content. The bound text view is filled from a resource id or a
 * string and moved next to either an anchor view inside a container or a fixed point. A filled
 * rounded box with a triangular arrow is then painted behind it. Each show method stores its
 * anchor data, then prepareAndShow makes the view INVISIBLE and posts showAnimated, so
 * layoutTooltip reads the text's size later on the UI thread. A fade-in then runs, and an 8-second
 * Timer later hides the tooltip. layoutTooltip writes x, y, width, height, arrowOffset and above,
 * and onDraw reads them.
 */
package io.selvotra.android.base.view;

import app.logging2.ErrorReporter;
import app.resources.Ids;
import app.util.UiUtilsK;
import app.util.UiUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import binding.VariationRepositoryBinding;

import java.util.Timer;

public class TooltipView extends FrameLayout {
    private ErrorReporter log = new ErrorReporter(getClass().getSimpleName());

    /**
     * True when the box sits below its anchor and the arrow points up. layoutTooltip sets it in
     * the anchored case, and showAt supplies it for a fixed point.
     */
    private boolean above = false;
    private int arrowHeight;
    private int cornerRadius;
    private int width;
    private int height;
    /**
     * Horizontal distance from the box's left edge to the arrow tip. onDraw paints nothing unless
     * it is positive.
     */
    private int arrowOffset;
    private float x;
    private float y;
    private boolean rtl;
    private Path path;
    private Paint paint;

    private View anchorView;
    private View containerView;
    private Timer hideTimer;
    /**
     * Only showWithText sets a listener, and the other show methods clear it, so only that path
     * gets an onDismiss callback.
     */
    private DismissListener listener;

    private int anchorX;
    private int anchorY;

    public interface DismissListener {
        void onDismiss();
    }

    private VariationRepositoryBinding binding;

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rtl = UiUtilsK.isRtl(getContext());
        // Inflates the tooltip layout into this view. binding.tooltipText is the box that the
        // other methods measure and move.
        binding = VariationRepositoryBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.textColorPrimary));

        arrowHeight = UiUtils.dpToPx(getContext(), 10);
        cornerRadius = UiUtils.dpToPx(getContext(), 8);

        path = new Path();
        // Even-odd fill still paints both the arrow and the box, because the triangle only touches
        // the box edge and the two shapes do not overlap.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Any touch on the overlay dismisses it. Returning false leaves the event unconsumed, so
        // the view's own touch handling still runs.
        setOnTouchListener((view, event) -> onAnchorTouch(view, event));
        // ViewGroups skip onDraw by default; clearing this flag lets the box and arrow be painted.
        setWillNotDraw(false);
        // The paint, the path and the dp sizes only exist after attachment.
        initPaints();
    }

    private boolean onAnchorTouch(View v, MotionEvent e) {
        hide();

        return false;
    }

    public void hide() {

        // The timer is cancelled first so that a pending auto-hide does not run again after a
        // manual hide.
        cancelHideTimer();

        if (isShowing()) {
            UiUtils.animateWithListener(this, true, 250, new UiUtils.CancelAwareAnimatorListener() {
                    @Override
                    public void onFinished() {
                            // Restores alpha after the fade-out so the view is not left
                            // transparent; GONE is the state that isShowing checks.
                            setAlpha(1f);
                            setVisibility(GONE);
                            if (listener != null) {
                                listener.onDismiss();
                            }
                    }
            })
                    .alpha(0f)
                    .start();
        }
    }
    /**
     * INVISIBLE counts as showing, so a tooltip that is still waiting for its posted layout can be
     * hidden.
     */
    public boolean isShowing() {
        return getVisibility() != GONE;
    }

    public void showAt(int resId, int x, int y, boolean above) {
        // A fixed-point tooltip has no dismiss callback and no anchor view, and the null anchor
        // steers layoutTooltip into its point branch.
        this.listener = null;
        this.anchorView = null;
        this.anchorX = x;
        this.anchorY = y;
        this.above = above;
        binding.tooltipText.setXml(resId);
        prepareAndShow();
    }

    public void showAnchored(int resId, View anchorView, View containerView) {
        this.listener = null;
        this.anchorView = anchorView;
        this.containerView = containerView;
        binding.tooltipText.setXml(resId);
        prepareAndShow();
    }

    public void showWithText(String text, View anchorView, View containerView, DismissListener listener) {
        this.listener = listener;
        this.anchorView = anchorView;
        this.containerView = containerView;
        binding.tooltipText.setXml(text);
        prepareAndShow();
    }

    private void prepareAndShow() {
        cancelHideTimer();

        // Records the shown text on the error reporter.
        log.addExtra("show() " + binding.tooltipText.getText());

        // INVISIBLE keeps the view in layout but unseen until the posted showAnimated places it.
        setVisibility(INVISIBLE);

        post(() -> {
                showAnimated();
        });
    }

    private void cancelHideTimer() {

        if (hideTimer != null) {
            hideTimer.cancel();
            // purge drops the cancelled task from the queue. The field keeps the old Timer, and
            // cancelling it again has no effect.
            hideTimer.purge();
        }
    }

    private void showAnimated() {
        layoutTooltip();

        setVisibility(VISIBLE);
        setAlpha(0);
        UiUtils.animateWithListener(this, false, 250, new ShowAlphaListener(this))
                .alpha(1f)
                .start();
        // A new Timer is made for each show because a cancelled Timer cannot schedule again;
        // AutoHideTask hides the tooltip 8000 ms later unless the timer is cancelled first.
        hideTimer = new Timer();
        hideTimer.schedule(new AutoHideTask(this), 8000);
    }

    public void layoutTooltip() {

        width = binding.tooltipText.getWidth();
        height = binding.tooltipText.getHeight();

        // Without a measured size the text keeps its previous translation.
        if (width <= 0 || height <= 0) {
            return;
        }

        if (anchorView != null && containerView != null) {

            // pos holds the anchor's left and top as given relative to the container.
            int[] pos = UiUtils.getLocationInAncestor(containerView, anchorView);
            int left = pos[0];
            int top = pos[1];

            // An anchor beyond the container's left or top edge leaves the tooltip unplaced.
            if (left < 0 || top < 0) {
                return;
            }

            // Centres the box over the anchor, then clamps it to an 8dp margin. For example, with
            // m 8, container width 400 and box width 200: centerX 50 gives -50, which is clamped
            // to 8; centerX 380 gives 280, whose right edge of 480 passes 392, so x becomes 192.
            int centerX = left + anchorView.getWidth() / 2;

            // position horizontally and vertically
            float x;
            int m = UiUtils.dpToPx(getContext(), 8);
            x = centerX - width / 2;
            if (x < m) {
                // we're too far to the left -> limit position to the left margin
                x = m;
            } else if (x + width > containerView.getWidth() - m) {
                // we're too far to the right -> limit position to the right margin
                x = containerView.getWidth() - m - width;
            }
            float y;
            // The box goes above the anchor first, leaving room for the arrow: top 100, height 40
            // and arrow 10 give y 50. If y is 0 or less, the box moves below the anchor and above
            // becomes true.
            y = top - height - arrowHeight;
            above = false;
            if (y <= 0) {
                // we're above top
                above = true;
                y = top + arrowHeight + anchorView.getHeight();
            }

            this.x = x;
            this.y = y;

            binding.tooltipText.setTranslationX(this.x);
            binding.tooltipText.setTranslationY(this.y);

            // The arrow tip stays over the anchor centre even after clamping: centerX 50 with x 8
            // gives an offset of 42.
            arrowOffset = centerX - (int) this.x;
            invalidate();
        } else if (anchorX > 0 && anchorY > 0) {

            // Point case, reached only when both coordinates are positive. The point sits a
            // quarter of the box width from its left edge, or three quarters in RTL. For example,
            // anchorX 200 with width 160 gives x 160 and offset 40; in RTL it gives x 80 and
            // offset 120. Only the left margin is enforced here.
            int x;
            x = anchorX - width / 4;
            if (rtl) {
                x = (int) (anchorX - width * 0.75f);
            }
            int m = UiUtils.dpToPx(getContext(), 8);
            if (x < m) {
                x = m;
            }

            // When above is true the box hangs below the point with the arrow in between;
            // otherwise the box ends arrowHeight above the point.
            int y = anchorY;
            if (above) {
                y += arrowHeight;
            } else {
                y -= height + arrowHeight;
            }

            this.x = x;
            this.y = y;

            binding.tooltipText.setTranslationX(this.x);
            binding.tooltipText.setTranslationY(this.y);

            arrowOffset = anchorX - (int) this.x;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // draw the background
        if (arrowOffset > 0 && width > 0 && height > 0) {
            path.reset();


            // The same corner radius applies to all four corners, as x/y pairs.
            float boxRadii[] = {
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius
            };

            if (above) {
                // Arrow above the box: the tip is arrowHeight over the box top, and the base, two
                // arrowHeights wide, lies on the top edge.
                path.moveTo(this.x + arrowOffset, y - arrowHeight);
                path.lineTo(this.x + arrowOffset - arrowHeight, y);
                path.lineTo(this.x + arrowOffset + arrowHeight, y);
                path.addRoundRect(this.x, this.y, this.x + width, this.y + height,
                        boxRadii, Path.Direction.CW);
            } else {
                // Arrow under the box, with the tip pointing down toward the anchor.
                path.moveTo(this.x + arrowOffset, y + height + arrowHeight);
                path.lineTo(this.x + arrowOffset - arrowHeight, y + height);
                path.lineTo(this.x + arrowOffset + arrowHeight, y + height);
                path.addRoundRect(this.x, this.y, this.x + width, this.y + height,
                        boxRadii, Path.Direction.CW);
            }

            // The open triangle subpath is closed implicitly when filled.
            canvas.drawPath(path, paint);
        }

        // Children are drawn after onDraw, so the text lies on top of the painted box.
        super.onDraw(canvas);
    }
}
