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

/**
 * Ring around the child icon. It shows primary and secondary shares of a total, or, while
 * indeterminate, a spinning 90 degree segment.
 */
public class VariationIconProgressBar extends FrameLayout {
    private RectF bounds;
    private int strokeWidth;
    private Paint paint;
    private int primaryValue = 0;
    private int secondaryValue = 0;
    private int totalValue = 0;
    private int startAngle = 0;
    private boolean indeterminate = true;
    private long openTime;

    public VariationIconProgressBar(Context paramContext) {
        super(paramContext);
        new ErrorReporter("VariationIconProgressBar");
        initPaint();
    }

    public VariationIconProgressBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        new ErrorReporter("VariationIconProgressBar");
        initPaint();
    }

    public VariationIconProgressBar(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        new ErrorReporter("VariationIconProgressBar");
        initPaint();
    }

    private void initPaint() {
        // FrameLayout skips onDraw by default; this turns drawing on.
        this.setWillNotDraw(false);
        this.strokeWidth = UiUtils.dpToPx(this.getContext(), 4.0F);
        this.paint = new Paint();
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        int i = this.getWidth();
        int j = this.getHeight();
        // Bounds come from the current size on every frame, inset by the stroke width so the
        // stroke stays inside the view.
        this.bounds.set(this.strokeWidth, this.strokeWidth, i - this.strokeWidth, j - this.strokeWidth);
        this.paint.setColor(UiUtils.resolveThemeColor(this.getContext(), DrawableResIds.background_dark));
        paramCanvas.drawArc(this.bounds, 90.0F, 360.0F, false, this.paint);
        if (!this.indeterminate) {
            if (this.totalValue > 0) {
                // Secondary is drawn first, so primary, from the same 90 degree origin, paints
                // over it. Example: 2 of 8 primary is 90 degrees, 5 of 8 secondary is 225.
                if (this.secondaryValue > 0) {
                    this.paint.setColor(UiUtils.resolveThemeColor(this.getContext(), DrawableResIds.target_secondary));
                    paramCanvas.drawArc(this.bounds, 90.0F, (float) (i = (int) ((float) this.secondaryValue / this.totalValue * 360.0F)), false, this.paint);
                }
                if (this.primaryValue > 0) {
                    i = this.primaryValue;
                    j = this.totalValue;
                    this.paint.setColor(UiUtils.resolveThemeColor(this.getContext(), DrawableResIds.target_primary));
                    paramCanvas.drawArc(this.bounds, 90.0F, (float) (int) ((float) i / j * 360.0F), false, this.paint);
                }
            }
        } else {
            // Spinning segment, shown only after 500 ms from the open time
            if (this.openTime < System.currentTimeMillis() - 500L) {
                this.paint.setColor(UiUtils.resolveThemeColor(this.getContext(), DrawableResIds.target_secondary));
                paramCanvas.drawArc(this.bounds, (float) this.startAngle, 90.0F, false, this.paint);
                // 9 degrees per frame with a 15 ms delay: one turn takes 40 frames, at least 600
                // ms.
                this.startAngle = this.startAngle + 9;
                if (this.startAngle >= 360) {
                    this.startAngle = 0;
                }
            }
            // The view keeps redrawing itself during the 500 ms delay too, so the segment appears
            // with no other trigger. The loop ends on the first draw after indeterminate is
            // cleared.
            this.postDelayed(new RedrawTask(this), 15L);
        }
    }

    /**
     * Invalidates only on a real change. Switching on starts the redraw loop in onDraw.
     */
    public void setIndeterminate(boolean paramBoolean) {
        if (this.indeterminate != paramBoolean) {
            this.indeterminate = paramBoolean;
            this.invalidate();
        }
    }

    /**
     * Compared with System.currentTimeMillis(). The default of 0 shows the spinner at once.
     */
    public void setOpenTime(long paramLong) {
        this.openTime = paramLong;
    }

    /**
     * Arguments are primary, secondary and total. They are not drawn while indeterminate.
     */
    public void setProgress(int paramInt1, int paramInt2, int paramInt3) {
        this.primaryValue = paramInt1;
        this.secondaryValue = paramInt2;
        this.totalValue = paramInt3;
        this.invalidate();
    }
}
