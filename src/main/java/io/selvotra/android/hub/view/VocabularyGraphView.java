/*
 * Draws a chart of a percentage curve against a word count from 0 to 5000, with the region up to
 * the learned-word position shaded, a marker on the curve at that position and a formatted title.
 * setData and setLearnedWords store their input and then call updatePath, and onMeasure calls it
 * too. updatePath turns the section samples into three screen paths, the thumb point and the title
 * text, but only once width, height and data are all known. onMeasure also builds the background
 * gradient shader, and onDraw only paints what those steps cached, skipping any piece that is
 * still null.
 */
package io.selvotra.android.hub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import shared.core.app.common.ThemeColors;
import shared.core.app.common.Colors;
import shared.core.app.common.Strings;
import shared.core.app.common.GraphSection;

import io.selvotra.android.base.Fonts;
import io.selvotra.android.base.utils.Utils;
import io.selvotra.android.base.view.TextFormatter;

import java.util.HashMap;
import java.util.List;

public class VocabularyGraphView extends View {
    /**
     * Screen position of a spot on the curve, plus the curve value there.
     */
    private class GraphPoint {
        private float x;
        private float y;
        /**
         * Interpolated curve value as a fraction, where 1 means 100%.
         */
        private float fraction;
    }

    private int width;
    private int height;
    /**
     * Margins, in pixels, between the view edges and the plot area; plot width is width -
     * leftMargin - rightMargin, and plot height is height - topMargin - bottomMargin.
     */
    private float leftMargin;
    private float rightMargin;
    private float topMargin;
    private float bottomMargin;
    private float labelPadding;
    private float bottomTextY;
    private float textOffsetX;
    private float textSize;
    private float thumbRadius;
    private Paint linePaint;
    private Paint fillPaint;
    private Paint gradientPaint;
    private Paint labelPaint;
    private Paint titlePaint;
    private Paint gridPaint;
    private Paint thumbStrokePaint;
    private Paint thumbFillPaint;
    /**
     * Cached shapes: linePath is the curve, areaPath is the full region under it, and fillPath is
     * the region under it up to learnedWords. All three stay null until updatePath succeeds.
     */
    private Path linePath;
    private Path fillPath;
    private Path areaPath;

    private float learnedWords = 0F;
    private String learnedText;
    private GraphPoint thumb;

    /**
     * Samples are read in list order, and every loop stops at the first x past its limit. Sections
     * and their values must therefore be sorted by ascending word count.
     */
    private List<GraphSection> data;

    public VocabularyGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    /**
     * Finds the last sample at or below x and the first sample above it, then interpolates
     * linearly. For example, with start 0, step 1000 and values [0, 40, 60], x = 1500 gives from
     * (1000, 0.4), to (2000, 0.6), t = 0.5 and y = 0.5. That is half the plot height above the
     * baseline.
     */
    private GraphPoint pointAt(float x) {
        GraphPoint point = new GraphPoint();

        // Maps the word count linearly onto the plot width, so 0 is at leftMargin and 5000 is at
        // the right edge.
        point.x = this.leftMargin + (this.width - this.leftMargin - this.rightMargin) * (x / 5000F);

        float fromY = 0;
        float fromX = 0;
        float toY = 0;
        float toX = 0;

        outer:
        for (GraphSection section : data) {
            for (int i = 0; i < section.getValues().size(); ++i) {
                float stepX = section.getStart() + i * section.getStep();
                float y = section.getValues().get(i) / 100F;

                // The comparison is strict, so a sample exactly at x becomes the lower end and the
                // upper end is the next sample.
                if (stepX > x) {
                    toX = stepX;
                    toY = y;
                    break outer;
                } else {
                    fromX = stepX;
                    fromY = y;
                }
            }
        }

        float t = (x - fromX) / (toX - fromX);

        float y = fromY + t * (toY - fromY);

        // interpolated y of the point
        point.y = height - bottomMargin - (height - topMargin - bottomMargin) * y;
        // Stored as a 0..1 fraction before it is converted to screen space.
        point.fraction = y;

        return point;
    }

    private void updatePath() {
        // Before the first measure, width and height are 0, so nothing is built until onMeasure or
        // setData runs with real sizes.
        if (data == null || width <= 0 || height <= 0) {
            return;
        }

        linePath = new Path();
        fillPath = new Path();
        areaPath = new Path();

        // All three paths start at the bottom-left corner of the plot, which is 0 words and 0%.
        float x = leftMargin;
        float y = height - bottomMargin;

        linePath.moveTo(x, y);
        fillPath.moveTo(x, y);
        areaPath.moveTo(x, y);

        outer:
        for (GraphSection section : data) {
            for (int i = 0; i < section.getValues().size(); ++i) {
                float sectionY = section.getValues().get(i) / 100F;
                float sectionX = section.getStart() + i * section.getStep();

                // Samples beyond 5000 words fall off the chart, and the first one ends both loops.
                if (sectionX <= 5000F) {
                    y = height - bottomMargin - sectionY * (height - topMargin - bottomMargin);
                    // A sample at exactly 5000 is put at the plot's right edge, the same x that
                    // closes areaPath.
                    x = leftMargin + (sectionX == 5000F ? (width - leftMargin - rightMargin) : (sectionX / 5000F * (width - leftMargin - rightMargin)));
                    // The fill follows only the samples at or below the learned count. It is then
                    // finished at the thumb, so its edge falls between samples.
                    if (sectionX <= this.learnedWords) {
                        fillPath.lineTo(x, y);
                    }
                    linePath.lineTo(x, y);
                    areaPath.lineTo(x, y);
                } else {
                    break outer;
                }
            }
        }

        // update thumb
        thumb = pointAt(this.learnedWords);

        // These steps run down from the thumb to the baseline, and close() then returns along the
        // baseline to the start.
        fillPath.lineTo(thumb.x, thumb.y);
        fillPath.lineTo(thumb.x, height - bottomMargin);

        // Closes the full area at the bottom-right corner of the plot.
        areaPath.lineTo(leftMargin + (width - leftMargin - rightMargin), height - bottomMargin);

        fillPath.close();
        areaPath.close();

        TextFormatter trackingUtil = new TextFormatter(getContext());
        HashMap<String, String> args = new HashMap<>();
        // The count is truncated to an int, so 1234.9 is shown as 1234.
        args.put("vocabulary_graph_words", "" + (int) this.learnedWords);
        trackingUtil.setVariables(args);

        this.learnedText = trackingUtil.format(getContext().getString(Strings.vocabularyGraphTitle)).toString();
    }

    private void initialize() {
        this.leftMargin = Utils.dpToPx(getContext(), 60);
        this.rightMargin = Utils.dpToPx(getContext(), 24);
        this.topMargin = Utils.dpToPx(getContext(), 8);
        this.bottomMargin = Utils.dpToPx(getContext(), 20);
        this.labelPadding = Utils.dpToPx(getContext(), 10);
        this.bottomTextY = Utils.dpToPx(getContext(), 144);
        this.textOffsetX = Utils.dpToPx(getContext(), 28);
        this.thumbRadius = Utils.dpToPx(getContext(), 5);

        this.linePaint = new Paint();
        this.linePaint.setStrokeWidth(Utils.dpToPx(getContext(), 1));
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setColor(Utils.getColor(getContext(), ThemeColors.graphLine));

        this.thumbStrokePaint = new Paint();
        this.thumbStrokePaint.setStrokeWidth(Utils.dpToPx(getContext(), 2));
        this.thumbStrokePaint.setStyle(Paint.Style.STROKE);
        this.thumbStrokePaint.setAntiAlias(true);
        this.thumbStrokePaint.setColor(Utils.getColor(getContext(), ThemeColors.graphLine));

        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(Utils.getColor(getContext(), ThemeColors.graphFill));

        this.thumbFillPaint = new Paint();
        this.thumbFillPaint.setAntiAlias(true);
        this.thumbFillPaint.setColor(Color.WHITE);

        // Its shader depends on the measured width, so it is set in onMeasure.
        this.gradientPaint = new Paint();
        this.gradientPaint.setAntiAlias(true);

        this.textSize = Utils.dpToPx(getContext(), 12);
        this.labelPaint = new Paint();
        this.labelPaint.setColor(Utils.getColor(getContext(), ThemeColors.labelText));
        this.labelPaint.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(getContext(), Fonts.regular));
        this.labelPaint.setTextSize(textSize);
        this.labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.titlePaint = new Paint();
        this.titlePaint.setColor(Utils.getColor(getContext(), ThemeColors.graphLine));
        this.titlePaint.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(getContext(), Fonts.regular));
        this.titlePaint.setTextSize(textSize);
        this.titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.gridPaint = new Paint();
        this.gridPaint.setStrokeWidth(Utils.dpToPx(getContext(), 0.75F));
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setColor(Utils.getColor(getContext(), ThemeColors.gridLine));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The gradient area is painted first, so the grid, fill, curve and thumb are drawn over
        // it.
        if (this.areaPath != null) {
            canvas.drawPath(areaPath, gradientPaint);
        }

        // draw grid
        int YS[] = new int[]{1000, 2000, 3000, 4000, 5000};
        // The loop runs i = 0..5 inclusive, giving six grid lines per axis at 0, 1000 … 5000 words
        // and 0%, 20% … 100%. For example, i = 3 gives a vertical line at 60% of the plot width
        // labelled "3000" and a horizontal line at 60% of the plot height labelled "60%".
        for (int i = 0; i <= YS.length; ++i) {
            float x = this.leftMargin + (i * 1000 / 5000F) * (width - leftMargin - rightMargin);
            float y = height - bottomMargin - (height - topMargin - bottomMargin) * (i * 0.2F);

            // Each vertical line spans from the top of the plot (topMargin) down to the baseline.
            canvas.drawLine(x, height - bottomMargin - (height - topMargin - bottomMargin), x, height - bottomMargin, gridPaint);
            // The i = 0 lines sit at the origin and get no labels.
            if (i > 0) {
                String text = String.valueOf(i * 1000);
                // The number is centred under its line, with its baseline half a text height above
                // the view's bottom edge.
                canvas.drawText(text, x - labelPaint.measureText(text) / 2, height - textSize / 2, labelPaint);
            }

            canvas.drawLine(leftMargin, y, width - rightMargin, y, gridPaint);
            if (i > 0) {
                String text = (int) (i * 0.2F * 100) + "%";
                // The percentage is right-aligned, labelPadding to the left of the plot, and
                // roughly vertically centred on its line.
                canvas.drawText(text, leftMargin - labelPadding - labelPaint.measureText(text), y + textSize / 2, labelPaint);
            }
        }

        if (this.fillPath != null) {
            canvas.drawPath(fillPath, fillPaint);
        }

        if (this.linePath != null) {
            canvas.drawPath(linePath, linePaint);
        }

        if (this.thumb != null) {
            // The white disc is drawn before the stroke, so the ring outline sits on top of it.
            canvas.drawCircle(thumb.x, thumb.y, thumbRadius, thumbFillPaint);
            canvas.drawCircle(thumb.x, thumb.y, thumbRadius, thumbStrokePaint);
        }

        if (this.learnedText != null) {
            // Width is measured with labelPaint, which has the same typeface and size as
            // titlePaint.
            float textWidth = labelPaint.measureText(learnedText);
            // The text is right-aligned so that it ends textOffsetX to the right of the plot's
            // horizontal centre, at a fixed bottomTextY from the top.
            canvas.drawText(learnedText, textOffsetX + leftMargin + (width - leftMargin - rightMargin) / 2 - textWidth, bottomTextY, titlePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so the view takes exactly what its parent
        // offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        updatePath();

        float dp32 = Utils.dpToPx(getContext(), 32);

        // A horizontal gradient that starts 32dp in and spans one plot width; beyond both ends it
        // holds the end colours.
        Shader shader = new LinearGradient(dp32, 0, width - leftMargin - rightMargin + dp32, 0, getContext().getResources().getColor(Colors.gradientStart), getContext().getResources().getColor(Colors.gradientEnd), Shader.TileMode.CLAMP);
        gradientPaint.setShader(shader);

        setMeasuredDimension(width, height);
    }

    public void setData(List<GraphSection> data) {
        this.data = data;
        // The paths must be rebuilt before invalidate, because onDraw only paints the cached
        // paths.
        updatePath();

        invalidate();
    }

    public void setLearnedWords(float words) {
        this.learnedWords = words;

        updatePath();

        invalidate();
    }
}
