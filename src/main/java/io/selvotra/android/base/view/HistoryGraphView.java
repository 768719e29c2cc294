/*
 * Draws a line chart of up to three count series over a grid, with y-axis labels in steps of 50
 * and a footer showing a week count and an end label. setData stores the stats, raises the scale
 * maximum to a multiple of 50 and converts the counts to pixel points. onMeasure records the view
 * size and rebuilds those points, because every point position depends on width and height. onDraw
 * paints the grid, the labels and then the series. In right-to-left layouts the x coordinates are
 * mirrored only at draw time; stored points are always in left-to-right space.
 */
package io.selvotra.android.base.view;

import app.resources.Colors;
import app.resources.Ids;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.logging2.ErrorReporter;

import strings.StringIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.Typefaces;
import app.util.UiUtils;
import app.util.UiUtilsK;

import app.guessinput.MarkupParser;

public class HistoryGraphView extends View {
    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());

    private int viewWidth;
    private int viewHeight;

    private Paint primaryPaint;
    private Paint secondaryPaint;
    private Paint tertiaryPaint;
    private Paint textPaint;
    private Paint gridPaint;
    private Paint pointFillPaint;

    /**
     * Plot insets in pixels, converted from dp in initPaints; the bottom inset is larger so the
     * footer text fits below the grid.
     */
    private float leftPadding;
    private float rightPadding;
    private float topPadding;
    private float bottomPadding;

    /**
     * Null until setData is first called; while null, buildPoints returns early and onDraw draws
     * only the grid and labels.
     */
    private List<DayStats> dayStats;

    /**
     * Pixel points rebuilt from dayStats after each data or size change.
     */
    private List<GraphPoint> primaryPoints;
    private List<GraphPoint> secondaryPoints;
    private List<GraphPoint> tertiaryPoints;

    private float pointRadius;

    private final MarkupParser stringHelper = new MarkupParser(getContext());
    /**
     * Reused on every draw; only the "weeks" key is filled, for the footer label.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Number of x positions and vertical grid lines; the x step divides the plot width by
     * weekCount - 1.
     */
    private int weekCount = 7;
    /**
     * Top of the y scale, kept a multiple of 50. setData only ever raises it, so a later, smaller
     * data set keeps the earlier scale.
     */
    private int maxValue = 100;

    /**
     * Read once at construction; a later layout-direction change is not picked up.
     */
    private final boolean isRtl = UiUtilsK.isRtl(getContext());

    public HistoryGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private static class GraphPoint {
        public GraphPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        private final float x;

        private final float y;
    }

    /**
     * The constructor maps week to position, totalCount to firstCount, learnedCount to secondCount
     * and problematicCount to thirdCount.
     */
    public static class DayStats {
        public DayStats(int week, int learnedCount, int problematicCount, int totalCount) {
            this.position = week;
            this.secondCount = learnedCount;
            this.thirdCount = problematicCount;
            this.firstCount = totalCount;
        }

        private final int position;

        private final int secondCount;

        private final int thirdCount;

        private final int firstCount;
    }

    /**
     * Joins the points in list order into one stroked path, then marks each point with a dot; in
     * RTL every x becomes viewWidth - x.
     */
    private void drawSeries(Canvas canvas, List<GraphPoint> points, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            GraphPoint p = points.get(i);
            if (i == 0) {
                if (isRtl) {
                    path.moveTo(viewWidth - p.x, p.y);
                } else {
                    path.moveTo(p.x, p.y);
                }
            } else {
                if (isRtl) {
                    path.lineTo(viewWidth - p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
        }
        canvas.drawPath(path, paint);

        for (GraphPoint point : points) {
            // The white fill is drawn before the outline so the dot hides the line passing through
            // it.
            if (isRtl) {
                canvas.drawCircle(viewWidth - point.x, point.y, pointRadius, pointFillPaint);
                canvas.drawCircle(viewWidth - point.x, point.y, pointRadius, paint);
            } else {
                canvas.drawCircle(point.x, point.y, pointRadius, pointFillPaint);
                canvas.drawCircle(point.x, point.y, pointRadius, paint);
            }
        }
    }

    // build points for all the dates to show
    private void buildPoints() {
        if (dayStats == null) {
            return;
        }

        primaryPoints = new ArrayList<>();
        secondaryPoints = new ArrayList<>();
        tertiaryPoints = new ArrayList<>();
        for (int idx = 0; idx < dayStats.size(); idx++) {
            DayStats dayStat = dayStats.get(idx);

            // Position 0 sits at the right edge and higher positions move left; for example, with
            // width 300, 5 px paddings and weekCount 7 the step is 290 / 6 ≈ 48.3, so position 2
            // lands at 300 - 5 - 96.7 ≈ 198.3.
            float x = viewWidth - rightPadding - (viewWidth - leftPadding - rightPadding) / (weekCount - 1) * dayStat.position;

            float firstSetValue = (float) dayStat.firstCount / maxValue;
            // The baseline is the bottom of the plot; with height 200, bottomPadding 20,
            // topPadding 5 and maxValue 100, a count of 40 gives 180 - 175 * 0.4 = 110.
            float firstSetY = (viewHeight - bottomPadding) - (viewHeight - bottomPadding - topPadding) * firstSetValue;
            float secondSetValue = (float) dayStat.secondCount / maxValue;
            float secondSetY = (viewHeight - bottomPadding) - (viewHeight - bottomPadding - topPadding) * secondSetValue;
            float thirdSetValue = (float) dayStat.thirdCount / maxValue;
            float thirdSetY = (viewHeight - bottomPadding) - (viewHeight - bottomPadding - topPadding) * thirdSetValue;

            // firstCount feeds the tertiary series, secondCount the primary one and thirdCount the
            // secondary one.
            tertiaryPoints.add(new GraphPoint(x, firstSetY));
            primaryPoints.add(new GraphPoint(x, secondSetY));
            secondaryPoints.add(new GraphPoint(x, thirdSetY));
        }
    }

    private void initPaints() {
        leftPadding = UiUtils.dpToPx(getContext(), 5);
        rightPadding = UiUtils.dpToPx(getContext(), 5);
        topPadding = UiUtils.dpToPx(getContext(), 5);
        // 20 dp at the bottom leaves room for the footer text, which is drawn 5 dp above the
        // view's bottom edge.
        bottomPadding = UiUtils.dpToPx(getContext(), 20);

        pointRadius = UiUtils.dpToPx(getContext(), 4);
        float strokeWidth = UiUtils.dpToPx(getContext(), 1.5f);

        primaryPaint = new Paint();
        primaryPaint.setStrokeWidth(strokeWidth);
        primaryPaint.setStyle(Paint.Style.STROKE);
        primaryPaint.setAntiAlias(true);
        primaryPaint.setColor(getContext().getColor(Colors.graphPrimary));

        secondaryPaint = new Paint();
        secondaryPaint.setStrokeWidth(strokeWidth);
        secondaryPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setColor(getContext().getColor(Colors.graphSecondary));

        tertiaryPaint = new Paint();
        tertiaryPaint.setColor(getContext().getColor(Colors.graphTertiary));
        tertiaryPaint.setStrokeWidth(strokeWidth);
        tertiaryPaint.setStyle(Paint.Style.STROKE);
        tertiaryPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(UiUtils.dpToPx(getContext(), 0.75f));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.graphGrid));

        textPaint = new Paint();
        textPaint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.graphText));
        textPaint.setTypeface(Typefaces.getDefaultTypeface());
        textPaint.setTextSize(UiUtils.dpToPx(getContext(), 12));
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        pointFillPaint = new Paint();
        pointFillPaint.setAntiAlias(true);
        pointFillPaint.setColor(Color.WHITE);
    }

    /**
     * maxValue starts from its current value, not from 100, so it carries over from earlier calls.
     */
    public void setData(List<DayStats> dayStats, int daysCount) {
        this.dayStats = dayStats;
        this.weekCount = daysCount;

        for (DayStats stat : dayStats) {
            if (stat.firstCount > maxValue) {
                maxValue = stat.firstCount;
                // Rounds up to the next multiple of 50; for example, a firstCount of 130 raises
                // maxValue to 150, while 200 stays 200. Only firstCount is checked, because the
                // other counts are plotted against the same scale.
                if (maxValue % 50 != 0) {
                    maxValue = maxValue + (50 - (maxValue % 50));
                }
            }
        }

        // Points must be rebuilt before invalidate so the next draw uses the new scale and
        // positions.
        buildPoints();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < weekCount; i++) {
            // Grid columns start at the left padding and are not mirrored, because they are
            // symmetric.
            float x = leftPadding + i * ((viewWidth - leftPadding - rightPadding) / (weekCount - 1));
            canvas.drawLine(x, topPadding, x, viewHeight - bottomPadding, gridPaint);
        }

        float seps = UiUtils.dpToPx(getContext(), 7);
        float sepE = UiUtils.dpToPx(getContext(), 5);
        float sepB = UiUtils.dpToPx(getContext(), 15);
        // One horizontal line per 50 units plus the baseline; for example, maxValue 150 gives val
        // 3 and lines at 0, 50, 100 and 150.
        int val = maxValue / 50;
        for (int i = 0; i < val + 1; i++) {
            float y = (viewHeight - bottomPadding) - (viewHeight - bottomPadding - topPadding) * ((float) i / (float) val);
            canvas.drawLine(leftPadding, y, viewWidth - rightPadding, y, gridPaint);
            // The baseline is never labelled. From maxValue 200 upward, only even steps are
            // labelled (100, 200, …) to avoid crowding.
            if (i > 0 && (maxValue < 200 || i % 2 == 0)) {
                float stringX;
                float stringY;
                String st = String.valueOf(i * 50);
                if (isRtl) {
                    stringX = viewWidth - textPaint.measureText(st) - seps;
                    // The label sits 15 dp below its grid line, inside the band beneath it.
                    stringY = y + sepB;
                    canvas.drawText(st, stringX, stringY, textPaint);
                } else {
                    stringX = seps;
                    stringY = y + sepB;
                    canvas.drawText(st, stringX, stringY, textPaint);
                }
            }
        }

        // Integer division, so 30 positions give 4 weeks.
        int weeks = weekCount / 7;

        params.put("weeks", String.valueOf(weeks));
        String value = stringHelper.parseWithVariables(
                getContext().getResources().getString(StringIds.graphWeeksLabel),
                params).toString();
        String st = getContext().getResources().getString(StringIds.graphEndLabel);

        // The weeks label goes on the reading-start side and the end label on the opposite side,
        // swapped for RTL.
        if (isRtl) {
            float stringX = viewWidth - textPaint.measureText(value) - seps;
            float stringY = viewHeight - sepE;
            canvas.drawText(st, seps, stringY, textPaint);
            canvas.drawText(value, stringX, stringY, textPaint);
        } else {
            float stringSkip = seps + textPaint.measureText(st);
            float stringY = viewHeight - sepE;
            canvas.drawText(value, seps, stringY, textPaint);
            canvas.drawText(st, viewWidth - stringSkip, stringY, textPaint);
        }

        // Draw order puts the primary series on top of the other two.
        if (tertiaryPoints != null) { drawSeries(canvas, tertiaryPoints, tertiaryPaint); }
        if (secondaryPoints != null) { drawSeries(canvas, secondaryPoints, secondaryPaint); }
        if (primaryPoints != null) { drawSeries(canvas, primaryPoints, primaryPaint); }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given, whatever the measure mode, and rebuilds points because x
        // and y depend on them.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        buildPoints();

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
