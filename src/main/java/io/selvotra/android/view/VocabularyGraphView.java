/*
 * Draws a chart of vocabulary coverage against words learned, with 0 to 5000 words across and 0 to
 * 100 percent upward. The curve is parsed once at construction from the current lesson's encoded
 * JSON. onMeasure and setLearnedWords rebuild the paths from the view size and the learned word
 * count. onDraw paints the grid, labels, shaded area, learned region and curve line, plus a bubble
 * at the current point. Path building needs both parsed data and a positive size; without them
 * only the grid and labels appear. Each rebuild reports the interpolated coverage to the listener
 * as a whole percent.
 */
package io.selvotra.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.selvotra.android.R;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.VocabularyGraphData;
import io.selvotra.android.data.model.Lesson;
import io.selvotra.android.http.HttpHelper;
import io.selvotra.android.utils.DimensionUtils;
import io.selvotra.android.utils.FontManager;
import io.selvotra.android.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VocabularyGraphView extends View {

    private Logger log = new Logger(this.getClass().getSimpleName());
    private float percentLabelX;
    private float graphStartX;
    private float axisStartX;
    private float rightPadding;
    private float topPadding;
    private float bottomPadding;
    private float dotRadius;
    private int viewHeight;
    private int viewWidth;
    /**
     * Word count that places the current point; it stays 0 until setLearnedWords is called.
     */
    private float learnedWords = 0;
    private float labelTextSize;

    private Paint gridPaint;
    private Paint linePaint;
    private Paint seriesPaint;
    private Paint dotFillPaint;
    private Paint bubbleFillPaint;
    private Paint bubbleStrokePaint;
    private Paint labelPaint;
    private Paint wordsPaint;
    private Paint areaPaint;
    /**
     * Assigned only during construction. It stays null when there is no current lesson, no graph
     * string, or decoding fails, and then no paths are ever built.
     */
    private List<VocabularyGraphData> graphData;
    private Path linePath;
    private Path learnedPath;
    private Path areaPath;
    /**
     * Set by buildPaths; while it is null, no dot or bubble is drawn.
     */
    private PointInfo currentPoint;

    private TextFormatter textFormatter;
    private PercentListener listener;

    /**
     * pixelX and pixelY are view coordinates, while percent is a fraction from 0 to 1, not 0 to
     * 100.
     */
    private class PointInfo {
        private float pixelX;
        private float pixelY;
        private float percent;
    }

    public interface PercentListener {
        void onPercentChanged(int percent);
    }

    public VocabularyGraphView(Context context) {
        super(context);
        initPaints();
    }

    public VocabularyGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public VocabularyGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Runs once from each constructor. It reads the current lesson only here, so graph data set up
     * later is not picked up by this view.
     */
    private void initPaints() {
        Lesson currentLesson = DataManager.getInstance().getCurrentLesson();
        textFormatter = new TextFormatter(getContext());

        // The plot area spans from graphStartX to width minus rightPadding across, and from
        // topPadding to height minus bottomPadding down; the paths and the grid both use these
        // bounds.
        graphStartX = DimensionUtils.dpToPx(getContext(), 60.0F);
        rightPadding = DimensionUtils.dpToPx(getContext(), 24.0F);
        topPadding = DimensionUtils.dpToPx(getContext(), 8.0F);
        bottomPadding = DimensionUtils.dpToPx(getContext(), 20.0F);
        percentLabelX = DimensionUtils.dpToPx(getContext(), 52.0F);
        axisStartX = DimensionUtils.dpToPx(getContext(), 24.0F);
        dotRadius = DimensionUtils.dpToPx(getContext(), 4.0F);

        Gson gson = HttpHelper.getInstance().getGson();
        String graphJson = "";
        if (currentLesson != null && !TextUtils.isEmpty(currentLesson.vocabularyGraph)) {
            try {
                // Only IOException is caught here, and it leaves graphData null.
                graphJson = StringUtils.decode(currentLesson.vocabularyGraph);
                graphData = gson.fromJson(graphJson, new TypeToken<List<VocabularyGraphData>>() {
                }.getType());
            } catch (IOException exception) {
                log.error(exception, true);
            }
        }

        linePaint = new Paint();
        linePaint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 1.0F));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(getContext().getResources().getColor(R.color.source_primary_paper));

        seriesPaint = new Paint();
        seriesPaint.setAntiAlias(true);
        seriesPaint.setColor(DimensionUtils.getThemeColor(getContext(), R.attr.target_primary));

        dotFillPaint = new Paint();
        dotFillPaint.setAntiAlias(true);
        dotFillPaint.setColor(0xFFFFFFFF);

        bubbleFillPaint = new Paint();
        bubbleFillPaint.setAntiAlias(true);
        bubbleFillPaint.setColor(0xFFFFFFFF);

        bubbleStrokePaint = new Paint();
        bubbleStrokePaint.setAntiAlias(true);
        bubbleStrokePaint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 0.5f));
        bubbleStrokePaint.setStyle(Paint.Style.STROKE);
        bubbleStrokePaint.setColor(0x50000000);

        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);

        labelTextSize = DimensionUtils.dpToPx(getContext(), 12.0F);
        labelPaint = new Paint();
        labelPaint.setColor(DimensionUtils.getThemeColor(getContext(), R.attr.source_secondary));
        labelPaint.setTypeface(FontManager.getInstance().getTypeface(1, false));
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        wordsPaint = new Paint();
        wordsPaint.setColor(getContext().getResources().getColor(R.color.source_primary_paper));
        wordsPaint.setTypeface(FontManager.getInstance().getTypeface(1, false));
        wordsPaint.setTextSize(labelTextSize);
        wordsPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 0.75f));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(DimensionUtils.getThemeColor(getContext(), R.attr.background_dark));
    }

    /**
     * Rebuilds three paths from graphData and the current size. These are the curve line, the area
     * under the curve, and the learned region under the curve up to learnedWords. Until both data
     * and a positive size exist, the method returns early and the previous paths stay.
     */
    private void buildPaths() {
        if (graphData != null) {
            if (viewWidth <= 0 || viewHeight <= 0) {
                return;
            }

            linePath = new Path();
            learnedPath = new Path();
            areaPath = new Path();
            float xValue = graphStartX;
            float yValue = viewHeight - bottomPadding;
            // the horizontal axis covers 0..5000 words; points beyond it are not drawn
            mainloop:
            {
                // All three paths start at the bottom-left corner of the plot, which is 0 words at
                // 0 percent.
                linePath.moveTo(xValue, yValue);
                learnedPath.moveTo(xValue, yValue);
                areaPath.moveTo(xValue, yValue);
                for (VocabularyGraphData item : graphData) {
                    for (int i = 0; i < item.getSeries().size(); i++) {
                        float percent = (float) item.getSeries().get(i);
                        // Once an entry above 5000 is reached, the labelled break leaves both
                        // loops, so the entries that follow, including those of later items, are
                        // skipped as well.
                        float number = item.getStart() + i * item.getStep();
                        if (number > 5000) {
                            break mainloop;
                        }

                        // With height 220, top 8 and bottom 20, 50 percent gives y = 200 - 0.5 *
                        // 192 = 104. With width 384, start 60 and right 24, 2500 words gives x =
                        // 60 + 0.5 * 300 = 210.
                        yValue = viewHeight - bottomPadding - percent / 100 * (viewHeight - topPadding - bottomPadding);
                        xValue = graphStartX + (number == 5000 ? (viewWidth - graphStartX - rightPadding) :
                                number / 5000 * (viewWidth - graphStartX - rightPadding));
                        // The learned region follows only points at or below learnedWords; its
                        // edge is then finished at the interpolated point.
                        if (number <= learnedWords) {
                            learnedPath.lineTo(xValue, yValue);
                        }

                        linePath.lineTo(xValue, yValue);
                        areaPath.lineTo(xValue, yValue);
                    }
                }
            }
            // computePoint needs graphData to be non-null, and the outer check guarantees it here.
            currentPoint = computePoint(learnedWords);

            learnedPath.lineTo(currentPoint.pixelX, currentPoint.pixelY);
            // Dropping straight to the baseline makes the closed learned path the region under the
            // curve from 0 up to the current point.
            learnedPath.lineTo(currentPoint.pixelX, viewHeight - bottomPadding);

            // The area ends at the baseline below the plot's right edge, and close() returns along
            // the baseline to the start.
            areaPath.lineTo(graphStartX + (viewWidth - graphStartX - rightPadding),
                    viewHeight - bottomPadding);

            learnedPath.close();
            areaPath.close();

            if (listener != null) {
                // percent is a fraction, so 0.537 is reported as 53 by truncation.
                listener.onPercentChanged((int) (currentPoint.percent * 100));
            }
        }
    }

    /**
     * Maps a word count to a point on the curve by linear interpolation between neighbouring
     * series entries. graphData must be non-null.
     */
    private PointInfo computePoint(float words) {

        PointInfo pointInfo = new PointInfo();

        // x uses the same 0 to 5000 scale as the paths, so 2500 words lands halfway across the
        // plot.
        pointInfo.pixelX = graphStartX + (viewWidth - graphStartX - rightPadding) * (words / 5000);
        // Index 0 holds the last entry at or below words, and index 1 the first entry above it.
        // Both start at 0, so a count below the first entry is interpolated from 0 words at 0
        // percent, and empty data gives 0.
        float[] xValue = new float[2];
        float[] yValue = new float[2];

        // find the two series points around the given word count and interpolate between them
        mainloop:
        {
            for (VocabularyGraphData item : graphData) {
                for (int i = 0; i < item.getSeries().size(); i++) {
                    float number = item.getStart() + i * item.getStep();
                    float percent = (float) item.getSeries().get(i) / 100;
                    if (number > words) {
                        xValue[1] = number;
                        yValue[1] = percent;
                        break mainloop;
                    }
                    xValue[0] = number;
                    yValue[0] = percent;
                }
            }
        }
        // For example, 1000 words at 40% and 2000 words at 60% give 0.5 at 1500 words.
        // With no point above words, the coverage stays at the last point's value.
        float result = xValue[1] > xValue[0]
                ? yValue[0] + (words - xValue[0]) / (xValue[1] - xValue[0]) * (yValue[1] - yValue[0])
                : yValue[0];

        // Uses the same vertical mapping as buildPaths, so the dot sits on the drawn curve.
        pointInfo.pixelY = viewHeight - bottomPadding - (viewHeight - topPadding - bottomPadding) * result;

        pointInfo.percent = result;

        return pointInfo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both spec sizes are taken as given, whatever the measure mode. Paths and the gradient
        // are rebuilt on every measure pass.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        buildPaths();

        float padding = DimensionUtils.dpToPx(getContext(), 20.0F);
        // The gradient runs diagonally across a box roughly the size of the plot area, and CLAMP
        // extends the end colours beyond it.
        LinearGradient areaGradient = new LinearGradient(padding, padding,
                viewWidth - graphStartX - rightPadding - padding, viewHeight - bottomPadding - topPadding - padding,
                getContext().getResources().getColor(R.color.vocabulary_graph_gradient_start),
                getContext().getResources().getColor(R.color.vocabulary_graph_gradient_end), Shader.TileMode.CLAMP);

        areaPaint.setShader(areaGradient);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Six steps draw vertical lines at i * 1000 words and horizontal lines at i * 20 percent;
        // each line except the one at i = 0 gets a label.
        for (int i = 0; i <= 5; i++) {
            float xValue = graphStartX + i * 1000 / 5000.0F * (viewWidth - graphStartX - rightPadding);
            canvas.drawLine(xValue, viewHeight - bottomPadding - (viewHeight - topPadding - bottomPadding),
                    xValue, viewHeight - bottomPadding, gridPaint);

            if (i > 0) {
                String wordsString = String.valueOf(i * 1000);
                float labelWidth = labelPaint.measureText(wordsString);
                // Word labels are centred on their line, with the baseline on the view's bottom
                // edge inside the bottom padding.
                canvas.drawText(wordsString, xValue - labelWidth / 2, viewHeight, labelPaint);
            }

            float percent = i * (float) 0.2;
            float yValue = viewHeight - bottomPadding - (viewHeight - topPadding - bottomPadding) * percent;
            canvas.drawLine(axisStartX, yValue,
                    viewWidth - rightPadding, yValue,
                    gridPaint);

            if (i > 0) {
                String percentString = String.valueOf((int) (percent * 100) + "%");
                float labelWidth = labelPaint.measureText(percentString);
                // Percent labels are right-aligned at percentLabelX and sit one text size below
                // their grid line.
                canvas.drawText(percentString, percentLabelX - labelWidth, yValue + labelTextSize, labelPaint);
            }
        }

        // The drawing order matters: the area comes first, the learned fill covers it, and the
        // line is drawn on top so the curve stays visible.
        if (areaPath != null) {
            canvas.drawPath(areaPath, areaPaint);
        }

        if (learnedPath != null) {
            canvas.drawPath(learnedPath, seriesPaint);
        }

        if (linePath != null) {
            canvas.drawPath(linePath, linePaint);
        }

        if (currentPoint != null) {
            canvas.drawCircle(currentPoint.pixelX, currentPoint.pixelY, dotRadius, dotFillPaint);
            // The dot is filled white and then outlined with the line paint, so it hides the curve
            // beneath it.
            canvas.drawCircle(currentPoint.pixelX, currentPoint.pixelY, dotRadius, linePaint);

            Map<String, String> params = new HashMap<>();
            // The learned word count is truncated to a whole number for the label.
            params.put("words", String.valueOf((int) learnedWords));
            textFormatter.setVariables(params);
            String wordsLabel = textFormatter.format(getContext().getResources().getString(R.string.label_dashboard_graph_words_count)).toString();

            float labelWidth = wordsPaint.measureText(wordsLabel);
            float bubbleHorizontalOffset = DimensionUtils.dpToPx(getContext(), 10.0F);
            float bubbleTriangleSize = DimensionUtils.dpToPx(getContext(), 5.0F);
            float bubbleWidth = 2 * bubbleHorizontalOffset + labelWidth;
            int bubbleVerticalOffset = DimensionUtils.dpToPx(getContext(), 4.0F);
            float bubbleHeight = DimensionUtils.dpToPx(getContext(), 25.0F);
            float bubbleCornerRadius = DimensionUtils.dpToPx(getContext(), 3.0F);
            float bubbleOffsetFromCenter = DimensionUtils.dpToPx(getContext(), 2.0F);
            Path bubblePath = new Path();
            bubblePath.moveTo(currentPoint.pixelX, currentPoint.pixelY);
            // show the bubble on the right of the point if it fits, otherwise on the left
            int direction = (viewWidth - currentPoint.pixelX > bubbleWidth + bubbleTriangleSize + bubbleOffsetFromCenter) ? 1 : -1;
            // The outline starts at the pointer tip, a small gap beside the dot, and runs out to
            // the bubble's near edge. It then goes round the rounded rectangle, which is centred
            // vertically on the dot, and close() draws the pointer's lower edge back to the tip.
            // direction mirrors every horizontal step for a bubble on the left.
            bubblePath.rMoveTo(direction * bubbleOffsetFromCenter, 0);
            bubblePath.rLineTo(direction * bubbleTriangleSize, -bubbleTriangleSize);
            bubblePath.rLineTo(0, -(bubbleHeight / 2 - bubbleTriangleSize - bubbleCornerRadius));
            bubblePath.rQuadTo(0, -bubbleCornerRadius,
                    direction * bubbleCornerRadius, -bubbleCornerRadius);
            bubblePath.rLineTo(direction * (bubbleWidth - 2 * bubbleCornerRadius), 0);
            bubblePath.rQuadTo(direction * bubbleCornerRadius, 0,
                    direction * bubbleCornerRadius, bubbleCornerRadius);
            bubblePath.rLineTo(0, bubbleHeight - 2 * bubbleCornerRadius);
            bubblePath.rQuadTo(0, bubbleCornerRadius,
                    -direction * bubbleCornerRadius, bubbleCornerRadius);
            bubblePath.rLineTo(-direction * (bubbleWidth - 2 * bubbleCornerRadius), 0);
            bubblePath.rQuadTo(-direction * bubbleCornerRadius, 0,
                    -direction * bubbleCornerRadius, -bubbleCornerRadius);
            bubblePath.rLineTo(0, -(bubbleHeight / 2 - bubbleTriangleSize - bubbleCornerRadius));
            bubblePath.close();
            canvas.drawPath(bubblePath, bubbleFillPaint);
            canvas.drawPath(bubblePath, bubbleStrokePaint);

            // The text starts one horizontal inset inside the bubble's left edge, which is its
            // near side on the right and its far side on the left. The baseline sits 4 dp below
            // the dot's centre.
            if (direction > 0) {
                canvas.drawText(wordsLabel, currentPoint.pixelX + bubbleHorizontalOffset +
                        bubbleOffsetFromCenter + bubbleTriangleSize, currentPoint.pixelY +
                        bubbleVerticalOffset, wordsPaint);
            } else {
                canvas.drawText(wordsLabel, currentPoint.pixelX - bubbleWidth + bubbleHorizontalOffset -
                        bubbleOffsetFromCenter - bubbleTriangleSize, currentPoint.pixelY +
                        bubbleVerticalOffset, wordsPaint);
            }
        }
    }

    /**
     * Before the first measure, only the value is stored and the next onMeasure uses it. Once a
     * size and data exist, the paths are rebuilt, the listener is notified, and a redraw is
     * requested.
     */
    public void setLearnedWords(float learnedWords) {
        this.learnedWords = learnedWords;
        buildPaths();
        invalidate();
    }

    /**
     * The listener is not called back here; it hears only from later path rebuilds.
     */
    public void setListener(PercentListener listener) {
        this.listener = listener;
    }
}
