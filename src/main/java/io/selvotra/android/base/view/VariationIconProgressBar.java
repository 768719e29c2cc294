/*
 * Circular progress ring built on a FrameLayout, so it can hold child views inside the ring. Each
 * draw paints a full background ring first. It then paints either two progress arcs from the
 * bottom, sized from the setProgress values, or, while indeterminate, a quarter-circle segment
 * that moves 9 degrees per frame. The spinner keeps itself going by posting a RedrawTask 15 ms
 * after each draw. It stops once setIndeterminate(false) lets a draw finish without posting.
 * setOpenTime holds the segment back until 500 ms after the given time.
 */
package io.selvotra.android.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.selvotra.android.base.DrawableResIds;
import app.logging2.ErrorReporter;
import app.util.UiUtils;

public class VariationIconProgressBar extends FrameLayout {
    private RectF bounds;
    private int strokeWidth;
    private Paint paint;
    private int primaryValue = 0;
    private int secondaryValue = 0;
    private int totalValue = 0;
    /**
     * Current angle of the spinning segment in degrees, kept between 0 and 351 by the wrap in
     * onDraw.
     */
    private int startAngle = 0;
    /**
     * Starts as true, so a new bar spins until setIndeterminate(false) is called.
     */
    private boolean indeterminate = true;
    /**
     * Millisecond clock value compared with System.currentTimeMillis; while it stays 0 the segment
     * shows from the first frame.
     */
    private long openTime;

    public VariationIconProgressBar(Context context) {
        super(context);
        new ErrorReporter("VariationIconProgressBar");
        initPaint();
    }

    public VariationIconProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ErrorReporter("VariationIconProgressBar");
        initPaint();
    }

    public VariationIconProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ErrorReporter("VariationIconProgressBar");
        initPaint();
    }

    private void initPaint() {
        // A ViewGroup skips onDraw by default; without this call the ring would never be drawn.
        this.setWillNotDraw(false);
        this.strokeWidth = UiUtils.dpToPx(this.getContext(), 4.0F);
        this.paint = new Paint();
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // The bounds are recomputed from the current size on each draw and inset by the stroke
        // width, so the centered stroke stays inside the view.
        this.bounds.set(this.strokeWidth, this.strokeWidth, width - this.strokeWidth, height - this.strokeWidth);
        this.paint.setColor(UiUtils.resolveThemeColor(this.getContext(), DrawableResIds.background_dark));
        canvas.drawArc(this.bounds, 90.0F, 360.0F, false, this.paint);
        if (!this.indeterminate) {
            // A total of 0 or less leaves only the background ring.
            if (this.totalValue > 0) {
                // Secondary is painted first, and primary goes over it from the same 90 degree
                // start. For example, total 10, secondary 6 and primary 3 give 216 degrees of
                // secondary, with the first 108 covered by primary.
                if (this.secondaryValue > 0) {
                    this.paint.setColor(UiUtils.resolveThemeColor(this.getContext(), DrawableResIds.target_secondary));
                    canvas.drawArc(this.bounds, 90.0F, (float) (int) ((float) this.secondaryValue / this.totalValue * 360.0F), false, this.paint);
                }
                if (this.primaryValue > 0) {
                    this.paint.setColor(UiUtils.resolveThemeColor(this.getContext(), DrawableResIds.target_primary));
                    canvas.drawArc(this.bounds, 90.0F, (float) (int) ((float) this.primaryValue / this.totalValue * 360.0F), false, this.paint);
                }
            }
        } else {
            // Spinning segment, shown only after 500 ms from the open time
            if (this.openTime < System.currentTimeMillis() - 500L) {
                this.paint.setColor(UiUtils.resolveThemeColor(this.getContext(), DrawableResIds.target_secondary));
                canvas.drawArc(this.bounds, (float) this.startAngle, 90.0F, false, this.paint);
                // At 9 degrees a frame the segment wraps after 40 frames, which with the 15 ms
                // post delay is a little over 0.6 s per turn plus drawing time.
                this.startAngle = this.startAngle + 9;
                if (this.startAngle >= 360) {
                    this.startAngle = 0;
                }
            }
            // This is posted even while the 500 ms delay holds the segment back, so frames keep
            // coming until it appears.
            this.postDelayed(new RedrawTask(this), 15L);
        }
    }

    /**
     * Invalidates only on a real change. That redraws the bar in the new mode and, when switching
     * to indeterminate, restarts the post loop.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (this.indeterminate != indeterminate) {
            this.indeterminate = indeterminate;
            this.invalidate();
        }
    }

    /**
     * Does not invalidate; the new time takes effect on the next frame.
     */
    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setProgress(int primary, int secondary, int total) {
        this.primaryValue = primary;
        this.secondaryValue = secondary;
        this.totalValue = total;
        this.invalidate();
    }
}
