/*
 * Draws a line chart of up to dayCount days of counts, with three series (target, correct and
 * wrong) over a grid that has one vertical line per day and one horizontal line per 50 units.
 * setDays() stores the list, widens the value range and calls computePoints(), which turns the
 * newest days into pixel points. onMeasure() calls it again because the pixel positions depend on
 * width and height, which are zero until the view is measured. onDraw() then paints the grid, the
 * axis labels and the three series from the cached point lists.
 */
package io.selvotra.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.utils.FontManager;
import io.selvotra.android.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryGraphView extends View {
    private Paint attentionPaint;
    private Paint correctPaint;
    private ClickableTextBuilder formatter;
    /**
     * Ordered oldest first; the last element is plotted at the right edge.
     */
    private List<DayStats> days;
    /**
     * Number of day slots across the chart; it also sets the number of vertical grid lines and the
     * weeks label.
     */
    private int dayCount = 7;
    private List<PlotPoint> attentionPoints;
    private List<PlotPoint> correctPoints;
    private Paint gridPaint;
    private int height;
    private int width;
    private Paint pointFillPaint;
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;
    private float pointRadius;
    private Paint textPaint;
    /**
     * Top of the value axis; it starts at 100, and setDays() only ever raises it, always to a
     * multiple of 50.
     */
    private int maxValue;
    private List<PlotPoint> targetPoints;
    private Paint targetPaint;
    private Logger log;

    /**
     * Pixel position of one data point.
     */
    private class PlotPoint {
        private float x;
        private float y;

        public PlotPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * One day's counts; wrongCount feeds the attention series.
     */
    public static class DayStats {
        private int wrongCount;
        private int correctCount;
        private int targetCount;

        public DayStats(int wrongCount, int correctCount, int targetCount) {
            this.wrongCount = wrongCount;
            this.correctCount = correctCount;
            this.targetCount = targetCount;
        }
    }

    public HistoryGraphView(Context context) {
        super(context);
        this.log = new Logger(getClass().getSimpleName());
        this.maxValue = 100;
        init();
    }

    public HistoryGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.log = new Logger(getClass().getSimpleName());
        this.maxValue = 100;
        init();
    }

    public HistoryGraphView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.log = new Logger(getClass().getSimpleName());
        this.maxValue = 100;
        init();
    }

    private void init() {
        this.formatter = new ClickableTextBuilder(getContext());
        this.paddingLeft = ThemeUtils.dpToPx(getContext(), 5.0f);
        this.paddingRight = ThemeUtils.dpToPx(getContext(), 5.0f);
        this.paddingTop = ThemeUtils.dpToPx(getContext(), 5.0f);
        this.paddingBottom = ThemeUtils.dpToPx(getContext(), 20.0f);
        this.pointRadius = ThemeUtils.dpToPx(getContext(), 4.0f);
        float lineWidth = ThemeUtils.dpToPx(getContext(), 1.5f);
        this.attentionPaint = new Paint();
        this.attentionPaint.setStrokeWidth(lineWidth);
        this.attentionPaint.setStyle(Paint.Style.STROKE);
        this.attentionPaint.setAntiAlias(true);
        this.attentionPaint.setColor(getContext().getResources().getColor(R.color.attention));
        this.correctPaint = new Paint();
        this.correctPaint.setStrokeWidth(lineWidth);
        this.correctPaint.setStyle(Paint.Style.STROKE);
        this.correctPaint.setAntiAlias(true);
        this.correctPaint.setColor(getContext().getResources().getColor(R.color.correct));
        this.targetPaint = new Paint();
        this.targetPaint.setColor(getContext().getResources().getColor(R.color.target_primary_paper));
        this.targetPaint.setStrokeWidth(lineWidth);
        this.targetPaint.setStyle(Paint.Style.STROKE);
        this.targetPaint.setAntiAlias(true);
        this.gridPaint = new Paint();
        this.gridPaint.setStrokeWidth(ThemeUtils.dpToPx(getContext(), 0.75f));
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setColor(ThemeUtils.getAttrColor(getContext(), R.attr.background_dark));
        this.textPaint = new Paint();
        this.textPaint.setColor(ThemeUtils.getAttrColor(getContext(), R.attr.source_secondary));
        this.textPaint.setTypeface(FontManager.getInstance().getTypeface(1, false));
        this.textPaint.setTextSize(ThemeUtils.dpToPx(getContext(), 12.0f));
        this.textPaint.setFlags(1);
        this.pointFillPaint = new Paint();
        this.pointFillPaint.setAntiAlias(true);
        this.pointFillPaint.setColor(-1);
    }

    private void computePoints() {
        if (this.days != null) {
            this.attentionPoints = new ArrayList<>();
            this.correctPoints = new ArrayList<>();
            this.targetPoints = new ArrayList<>();
            // Walk from the newest day backwards, placing the newest at the right edge
            int d = this.days.size() - 1;
            while (d >= 0) {
                // i is the distance from the newest day: 0 for the last element, 1 for the one
                // before, and so on. Once dayCount points are placed, the method returns.
                int i = (this.days.size() - d) - 1;
                if (i < this.dayCount) {
                    DayStats stats = this.days.get(d);
                    // The newest day sits at the right edge and each older day steps left by the
                    // plot width divided into dayCount-1 gaps. For example, width 310, side
                    // paddings 10 and dayCount 7 give a step of 290/6 ≈ 48.3, so i=0 lands at
                    // x=300 and i=6 at x=10.
                    float x = (this.width - this.paddingRight) - i * ((this.width - this.paddingLeft - this.paddingRight) / (this.dayCount - 1));
                    // Values map linearly from the plot bottom (0) to paddingTop (maxValue). For
                    // example, height 200, top 10 and bottom 40 give a plot height of 150, so 50
                    // of 100 lands at y = 160 - 75 = 85.
                    float targetY = (this.height - this.paddingBottom) - (this.height - this.paddingBottom - this.paddingTop) * ((float) stats.targetCount / this.maxValue);
                    float attentionY = (this.height - this.paddingBottom) - (this.height - this.paddingBottom - this.paddingTop) * ((float) stats.wrongCount / this.maxValue);
                    float correctY = (this.height - this.paddingBottom) - (this.height - this.paddingBottom - this.paddingTop) * ((float) stats.correctCount / this.maxValue);
                    // Points are added newest first, so each series runs from right to left.
                    this.targetPoints.add(new PlotPoint(x, targetY));
                    this.attentionPoints.add(new PlotPoint(x, attentionY));
                    this.correctPoints.add(new PlotPoint(x, correctY));
                    d--;
                } else {
                    return;
                }
            }
        }
    }

    public void setDays(List<DayStats> days) {
        this.days = days;
        for (DayStats dayStats : days) {
            // Only targetCount is checked when widening the range.
            if (dayStats.targetCount > this.maxValue) {
                this.maxValue = dayStats.targetCount;
                // Rounds up to the next multiple of 50: 130 leaves remainder 30 and becomes 150,
                // while 200 stays 200.
                int i = this.maxValue % 50;
                if (i != 0) {
                    this.maxValue += 50 - i;
                }
            }
        }
        computePoints();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as they are, whatever the spec mode, and the points are
        // recomputed for the new size.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
        computePoints();
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i;
        for (i = 0; i < this.dayCount; i++) {
            // Same spacing as in computePoints(), so each vertical line passes under one day's
            // points.
            float x = this.paddingLeft + i * ((this.width - this.paddingLeft - this.paddingRight) / (this.dayCount - 1));
            canvas.drawLine(x, this.paddingTop, x, ((float) this.height) - this.paddingBottom, this.gridPaint);
        }
        float padX = ThemeUtils.dpToPx(getContext(), 7.0f);
        float padY = ThemeUtils.dpToPx(getContext(), 5.0f);
        float padTextY = ThemeUtils.dpToPx(getContext(), 15.0f);
        // One horizontal line per 50 units, including 0. maxValue is always a multiple of 50 and
        // at least 100, so steps is at least 3 and steps-1 is never zero; for example, 150 gives
        // lines at 0, 50, 100 and 150.
        int steps = (this.maxValue / 50) + 1;
        for (i = 0; i < steps; i++) {
            float y = (((float) this.height) - this.paddingBottom) - ((((float) this.height) - this.paddingBottom) - this.paddingTop) * ((float) i / (steps - 1));
            canvas.drawLine(this.paddingLeft, y, ((float) this.width) - this.paddingRight, y, this.gridPaint);
            // Zero is never labeled; once maxValue reaches 200, only even steps (100, 200, ...)
            // get a label, drawn padTextY below its line at the left padding.
            if (i > 0 && (this.maxValue < 200 || i % 2 == 0)) {
                canvas.drawText(String.valueOf(50 * i), padX, y + padTextY, this.textPaint);
            }
        }
        // Counts whole weeks only: 14 days give 2, 10 give 1, and fewer than 7 give 0.
        int weeks = this.dayCount / 7;
        Map<String, String> d = new HashMap<>();
        d.put("weeks", String.valueOf(weeks));
        this.formatter.setVariables(d);
        // The formatter substitutes the weeks number into the resource string through its variable
        // map.
        CharSequence s = this.formatter.parse(getContext().getResources().getString(R.string.btn_dashboard_graph_weeks));
        canvas.drawText(s.toString(), padX, ((float) this.height) - padY, this.textPaint);
        String today = getContext().getResources().getString(R.string.day_today);
        // Right-aligned: the label's measured width and padX are subtracted from the right edge.
        canvas.drawText(today, (((float) this.width) - this.textPaint.measureText(today)) - padX, ((float) this.height) - padY, this.textPaint);
        // The lists are null until computePoints() runs with days set; target is drawn first, so
        // correct and then attention lie on top of it.
        if (this.targetPoints != null) {
            drawSeries(canvas, this.targetPoints, this.targetPaint);
        }
        if (this.correctPoints != null) {
            drawSeries(canvas, this.correctPoints, this.correctPaint);
        }
        if (this.attentionPoints != null) {
            drawSeries(canvas, this.attentionPoints, this.attentionPaint);
        }
    }

    /**
     * Joins the points in list order with one path, then draws each point as a white disc (colour
     * -1) outlined in the series paint, so the dots cover the line beneath them.
     */
    private void drawSeries(Canvas canvas, List<PlotPoint> points, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PlotPoint point = (PlotPoint) points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, paint);
        for (PlotPoint plotPoint : points) {
            canvas.drawCircle(plotPoint.x, plotPoint.y, this.pointRadius, this.pointFillPaint);
            canvas.drawCircle(plotPoint.x, plotPoint.y, this.pointRadius, paint);
        }
    }

    /**
     * Recomputes the points and redraws; days beyond the new count are dropped from the plot.
     */
    public void setNumberOfDays(int dayCount) {
        this.dayCount = dayCount;
        computePoints();
        invalidate();
    }
}
