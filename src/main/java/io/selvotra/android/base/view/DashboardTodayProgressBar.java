/*
 * Draws today's progress as a 310 degree ring with a 50 degree gap at the bottom. Android canvas
 * angles run clockwise from three o'clock, so the ring starts at 115 degrees and ends at 65.
 * setProgress stores the attention, correct and total counts and invalidates the view. onDraw then
 * paints a background track, an attention segment at the start of the ring and a correct segment
 * right after it. The constructors build the paints and stroke width once, and onMeasure builds
 * the arc bounds that onDraw reads.
 */
package io.selvotra.android.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.selvotra.android.base.ColorResIds;
import app.util.UiUtils;

public class DashboardTodayProgressBar extends View {
    /**
     * The attention, correct and background paints share one stroke width and style and differ
     * only in color.
     */
    private Paint attentionPaint;
    private Paint backgroundPaint;
    private Paint correctPaint;
    /**
     * Oval that all three arcs follow, rebuilt on each measure pass and inset from the view edges.
     */
    private RectF arcBounds;

    private int viewHeight;
    private int viewWidth;

    /**
     * Stroke width in pixels, converted from 7 dp at construction and also used as the inset for
     * arcBounds.
     */
    private int strokeWidth;

    /**
     * Raw counts from setProgress; onDraw turns each one into a sweep angle as a share of
     * totalValue.
     */
    private int attentionValue = 0;
    private int correctValue = 0;
    private int totalValue = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Count that is neither attention nor correct. Below, it decides only whether the correct
        // segment gets its own proportional sweep or fills the rest of the ring.
        int i = this.totalValue - this.attentionValue - this.correctValue;
        // The gauge is a 310 degree arc starting at 115 degrees
        canvas.drawArc(this.arcBounds, 115.0F, 310.0F, false, this.backgroundPaint);
        // j ends up as the attention sweep in degrees, or 0 when there is no attention segment, so
        // the correct segment starts where attention stops.
        int j = 0;
        if (this.attentionValue > 0) {
            // The sweep is truncated to whole degrees; for example, attention 3 of total 10 gives
            // 0.3 × 310 = 93 degrees.
            j = (int) ((float) this.attentionValue / this.totalValue * 310.0F);
            canvas.drawArc(this.arcBounds, 115.0F, j, false, this.attentionPaint);
        }
        if (this.correctValue > 0) {
            // With items left over, correct gets its own share, so correct 4 of 10 gives 124
            // degrees. When attention and correct make up the whole total or more, correct takes
            // all of 310 - j instead, so truncation cannot leave a gap: attention 3 and correct 7
            // of 10 give 93 plus 217.
            if (i > 0) {
                i = (int) ((float) this.correctValue / this.totalValue * 310.0F);
            } else {
                i = 310 - j;
            }
            // Turns the attention sweep into an absolute start angle, so 93 becomes 208, or 115
            // when there is no attention segment.
            j += 115;
            canvas.drawArc(this.arcBounds, j, i, false, this.correctPaint);
        }
    }

    public DashboardTodayProgressBar(Context context) {
        super(context);
        this.attentionValue = 0;
        this.attentionValue = 0;
        this.correctValue = 0;
        this.correctValue = 0;
        this.totalValue = 0;
        this.totalValue = 0;
        initPaints();
    }

    public DashboardTodayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attentionValue = 0;
        this.attentionValue = 0;
        this.correctValue = 0;
        this.correctValue = 0;
        this.totalValue = 0;
        this.totalValue = 0;
        initPaints();
    }

    public DashboardTodayProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attentionValue = 0;
        this.attentionValue = 0;
        this.correctValue = 0;
        this.correctValue = 0;
        this.totalValue = 0;
        this.totalValue = 0;
        initPaints();
    }

    /**
     * Builds the three stroke paints for all three constructors. Their colors are read from the
     * context's resources once, here.
     */
    private void initPaints() {
        this.strokeWidth = UiUtils.dpToPx(this.getContext(), 7.0F);
        this.attentionPaint = new Paint();
        this.attentionPaint.setStrokeWidth(this.strokeWidth);
        this.attentionPaint.setStyle(Paint.Style.STROKE);
        this.attentionPaint.setAntiAlias(true);
        this.attentionPaint.setColor(this.getContext().getResources().getColor(ColorResIds.attention));
        this.correctPaint = new Paint();
        this.correctPaint.setStrokeWidth(this.strokeWidth);
        this.correctPaint.setStyle(Paint.Style.STROKE);
        this.correctPaint.setAntiAlias(true);
        this.correctPaint.setColor(this.getContext().getResources().getColor(ColorResIds.correct));
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(this.getContext().getResources().getColor(ColorResIds.target_primary_paper));
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever the measure mode, so the view takes all the space the
        // parent offers.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A stroke is centered on its path, so an inset of one full stroke width keeps the whole
        // line inside the view. For example, a 300 px square with a 21 px stroke gives bounds from
        // 21 to 279.
        int inset = this.strokeWidth;
        this.arcBounds = new RectF(inset, inset, this.viewWidth - inset, this.viewHeight - inset);
        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    /**
     * The values are not checked or clamped; the next draw, triggered by invalidate, recomputes
     * the arcs from them.
     */
    public void setProgress(int attention, int correct, int total) {
        this.attentionValue = attention;
        this.correctValue = correct;
        this.totalValue = total;
        this.invalidate();
    }
}
