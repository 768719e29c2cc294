/*
 * Plots percentage curves from VocabularyGraph series against word counts from 0 to maxWords. It
 * shades the area under the curve with a vertical gradient and fills the part up to learnedWords
 * in the accent colour. It also draws labelled grid lines and can show a text bubble. setData,
 * setLearnedWords and onMeasure each call buildPaths, which turns series points into three cached
 * Paths and, once data exists, computes currentPoint through pointAt; onDraw only paints those
 * paths. buildPaths returns early until items are set and width and height are positive, so calls
 * made before measuring take effect at onMeasure. setMaxWords and setShowWordsText do not rebuild,
 * and take effect at the next buildPaths.
 */
package io.selvotra.android.base.view;

import app.guessinput.MarkupParser;
import app.logging2.ErrorReporter;
import app.resources.Ids;
import app.util.Typefaces;
import app.util.UiUtilsK;
import app.util.UiUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import strings.StringIds;

import io.selvotra.android.business.model.VocabularyGraph;

import java.util.HashMap;
import java.util.List;

public class VocabularyGraphView extends View {
    private ErrorReporter log = new ErrorReporter(this.getClass().getSimpleName());

    private Paint linePaint;
    private Paint learnedPaint;
    private Paint areaPaint;
    private Paint gridPaint;
    private Path areaPath;
    private Path linePath;
    private Path learnedPath;

    private List<VocabularyGraph> items;
    /**
     * The right end of the x axis in words; word counts are mapped linearly between padding and
     * the full width.
     */
    public float maxWords = 5000;
    private float learnedWords = 0;
    /**
     * Space reserved on the left, or on the right in RTL, where the percentage labels sit.
     */
    private float padding;
    private float textSize;
    private Paint labelPaint;
    private Paint bubblePaint;
    private Paint bubbleTextPaint;
    private float bubbleTextSize;
    private float bubblePaddingX;
    private float bubblePaddingY;
    private float bubbleRadius;
    private float bubbleOffset;

    private int width;
    private int height;

    private boolean showWordsText = false;
    private String wordsText;

    /**
     * The interpolated curve point at learnedWords, where the learned fill ends.
     */
    private GraphPoint currentPoint;
    private boolean rtl;

    public VocabularyGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rtl = UiUtilsK.isRtl(getContext());
        initPaints();
    }

    public interface GraphListener {
    }

    /**
     * A curve position in left-to-right pixels, together with its height fraction from 0 to 1.
     */
    private class GraphPoint {
        float x;
        float y;
        float ratio;
    }

    /**
     * Interpolates the curve at word count p. The search keeps, in list order, the last point at
     * or below p in slot 0 and stops at the first point beyond p in slot 1. For example, with
     * points at 2000 words (40) and 3000 words (60), p 2500 gives r = 0.4 + 0.5 × 0.2 = 0.5. If no
     * point passes p, r is the last value; if the first point already passes p, slot 0 stays at 0
     * words and 0. gp.x is not mirrored for RTL, so callers do that themselves.
     */
    private GraphPoint pointAt(float p) {
        final GraphPoint gp = new GraphPoint();

        // For example, width 525, padding 25 and maxWords 5000 put p 2500 at 25 + 500 × 0.5 = 275.
        gp.x = padding + (width - padding) * (p / maxWords);

        float[] x = new float[2];
        float[] y = new float[2];
        boolean found = false;

        // find the two data points around p
        search:
        for (VocabularyGraph vg : items) {
            for (int i = 0; i < vg.getSeries().size(); i++) {
                // Point i of a series lies at start + step × i words, and its value divided by 100
                // is the height fraction.
                float xx = vg.getStart() + vg.getStep() * i;
                float yy = vg.getSeries().get(i) / 100;

                if (xx > p) {
                    x[1] = xx;
                    y[1] = yy;
                    found = true;
                    break search;
                } else {
                    x[0] = xx;
                    y[0] = yy;
                }
            }
        }

        float r = found ? y[0] + ((p - x[0]) / (x[1] - x[0])) * (y[1] - y[0]) : y[0];

        // Canvas y grows downward, so r 0 is the bottom edge and r 1 the top edge.
        gp.y = height - height * r;
        gp.ratio = r;

        return gp;
    }

    private void buildPaths() {
        if (items == null || width <= 0 || height <= 0) {
            // nothing to do
            return;
        }

        linePath = new Path();
        learnedPath = new Path();
        areaPath = new Path();
        // All three paths start on the baseline at the axis origin, mirrored in RTL.
        if (rtl) {
            linePath.moveTo(width - padding, height);
            learnedPath.moveTo(width - padding, height);
            areaPath.moveTo(width - padding, height);

        } else {
            linePath.moveTo(padding, height);
            learnedPath.moveTo(padding, height);
            areaPath.moveTo(padding, height);
        }

        // stop at the first point past maxWords
        points:
        for (VocabularyGraph vg : items) {
            for (int i = 0; i < vg.getSeries().size(); i++) {
                float x = 0;
                float f = vg.getStart() + vg.getStep() * i;
                float y = height - height * (vg.getSeries().get(i) / 100);
                // Points beyond maxWords are off the axis, so the walk stops at the first one.
                if (f > maxWords) {
                    break points;
                }
                // The last point is pinned exactly to the right edge, x = width.
                if (f == maxWords) {
                    x = padding + (width - padding);
                } else {
                    x = padding + (width - padding) * (f / maxWords);
                }

                // The learned region takes only the data points up to learnedWords; the
                // interpolated end is added after the loop.
                if (f <= learnedWords) {
                    if (rtl) {
                        learnedPath.lineTo(width - x, y);
                    } else {
                        learnedPath.lineTo(x, y);
                    }
                }

                // In RTL every x is mirrored as width - x.
                if (rtl) {
                    linePath.lineTo(width - x, y);
                    areaPath.lineTo(width - x, y);
                } else {
                    linePath.lineTo(x, y);
                    areaPath.lineTo(x, y);
                }
            }
        }

        // Closes the learned region at the exact learned position: up the curve to currentPoint,
        // then straight down to the baseline.
        currentPoint = pointAt(learnedWords);

        if (rtl) {
            learnedPath.lineTo(width - currentPoint.x, currentPoint.y);
            learnedPath.lineTo(width - currentPoint.x, height);
            // The area is closed along the baseline to the far edge; linePath stays open because
            // it is only stroked.
            areaPath.lineTo(0, height);
        } else {
            learnedPath.lineTo(currentPoint.x, currentPoint.y);
            learnedPath.lineTo(currentPoint.x, height);
            areaPath.lineTo(width, height);
        }

        learnedPath.close();
        areaPath.close();

        if (showWordsText) {
            MarkupParser p = new MarkupParser(getContext());
            HashMap<String, String> mm = new HashMap<>();
            // The learned count is truncated to an int and substituted for vocabulary_graph_words
            // in the string's markup.
            mm.put("vocabulary_graph_words", UiUtilsK.formatInt((int) learnedWords));

            wordsText = p.parseWithVariables(getContext().getString(StringIds.vocabularyGraphWords), mm).toString();
        }
    }

    private void initPaints() {
        padding = UiUtils.dpToPx(getContext(), 25);

        linePaint = new Paint();
        linePaint.setStrokeWidth(UiUtils.dpToPx(getContext(), 1));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.graphLineColor));

        learnedPaint = new Paint();
        learnedPaint.setAntiAlias(true);
        learnedPaint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.accentColor));

        areaPaint = new Paint();
        areaPaint.setAntiAlias(true);

        textSize = UiUtils.dpToPx(getContext(), 12);
        bubbleTextSize = UiUtils.dpToPx(getContext(), 14);
        bubblePaddingX = UiUtils.dpToPx(getContext(), 8);
        bubblePaddingY = UiUtils.dpToPx(getContext(), 4);
        bubbleRadius = UiUtils.dpToPx(getContext(), 4);
        bubbleOffset = UiUtils.dpToPx(getContext(), 8);

        labelPaint = new Paint();
        labelPaint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.textColorPrimary));
        labelPaint.setTypeface(Typefaces.getDefaultTypeface());
        labelPaint.setTextSize(textSize);
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // lnum selects lining figures, so digits share a height in the labels.
        labelPaint.setFontFeatureSettings("lnum");

        bubbleTextPaint = new Paint();
        bubbleTextPaint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.textColorPrimary));
        bubbleTextPaint.setTypeface(Typefaces.getDefaultTypeface());
        bubbleTextPaint.setTextSize(bubbleTextSize);
        bubbleTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bubbleTextPaint.setFontFeatureSettings("lnum");
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);

        bubblePaint = new Paint();
        bubblePaint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.surfaceColor));
        bubblePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(UiUtils.dpToPx(getContext(), 0.75f));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(UiUtils.resolveThemeColor(getContext(), Ids.accentColor));
    }

    public int getWordsPercent() {
        GraphPoint pt = pointAt(learnedWords);
        // The ratio is truncated, so 0.456 gives 45.
        return (int) (pt.ratio * 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layers are drawn in order: gradient area, labels and grid, learned fill, curve line,
        // then the bubble on top.
        if (areaPath != null) {
            canvas.drawPath(areaPath, areaPaint);
        }

        // p is 0, 0.5 and 1 for cases 0 to 2, which put the labels at the bottom, the middle and
        // the top; i 3 matches no case and draws nothing.
        for (int i = 0; i <= 3; i++) {
            float p = i * 0.5f;
            float y = height - height * p;
            String text = UiUtilsK.formatPercent(getContext(), (int) (p * 100f));

            float tw;
            float tx;
            if (rtl) {
                // In RTL the labels end at the right edge, so their width is measured; otherwise
                // they start at x 0.
                tw = labelPaint.measureText(text);
                tx = width - tw;
            } else {
                tx = 0;
            }

            switch (i) {
                case 0:
                    // render the label
                    canvas.drawText(text, tx, y, labelPaint);
                    // render the line at the bottom
                    if (rtl) {
                        canvas.drawLine(0, y, width - padding, y, gridPaint);
                    } else {
                        canvas.drawLine(padding, y, width, y, gridPaint);
                    }
                    break;

                case 2:
                    // render the label
                    canvas.drawText(text, tx, y + textSize, labelPaint);

                    if (rtl) {
                        canvas.drawLine(0, y, width - (padding + UiUtils.dpToPx(getContext(), 15)), y, gridPaint);
                    } else {
                        canvas.drawLine(padding + UiUtils.dpToPx(getContext(), 15), y, width, y, gridPaint);
                    }
                    break;

                case 1:
                    // render the label
                    canvas.drawText(text, tx, y + textSize / 2, labelPaint);
                    break;

            }

        }

        if (learnedPath != null) {
            canvas.drawPath(learnedPath, learnedPaint);
        }

        if (linePath != null) {
            canvas.drawPath(linePath, linePaint);
        }

        if (wordsText != null) {
            // render the bubble with the text
            float w = bubbleTextPaint.measureText(wordsText);
            // The bubble is centred horizontally, with its text baseline bubbleOffset plus its
            // padding above the bottom.
            float x = width / 2;
            float y = height - bubbleOffset - bubblePaddingY;

            // ty is the distance from the text's visual centre to its baseline, used to centre the
            // rounded rectangle on the text.
            float ty = (bubbleTextPaint.descent() - bubbleTextPaint.ascent()) / 2 - bubbleTextPaint.descent();

            canvas.drawRoundRect(x - bubblePaddingX - w / 2, y - bubblePaddingY - bubbleTextSize / 2 - ty, x + bubblePaddingX + w / 2, y + bubblePaddingY + bubbleTextSize / 2 - ty, bubbleRadius, bubbleRadius, bubblePaint);
            canvas.drawText(wordsText, x, y, bubbleTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as given, whatever the mode, and become the measured size.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // build the paths
        buildPaths();

        // create gradient
        LinearGradient lg = new LinearGradient(
                0, 0,
                0, height,
                UiUtils.resolveThemeColor(getContext(), Ids.accentColor),
                0,
                Shader.TileMode.CLAMP
        );
        // The gradient runs from the accent colour at the top to colour 0, which is fully
        // transparent, at the bottom; it is rebuilt for each new height.
        areaPaint.setShader(lg);

        setMeasuredDimension(width, height);
    }

    public void setData(List<VocabularyGraph> items) {
        this.items = items;
        buildPaths();
        invalidate();
    }

    public void setListener(GraphListener graphListener) {
    }

    public void setMaxWords(int maxWords) {
        this.maxWords = maxWords;
    }

    public void setLearnedWords(float words) {
        this.learnedWords = words;
        buildPaths();
        invalidate();
    }

    public void setShowWordsText(boolean showWordsText) {
        this.showWordsText = showWordsText;
    }
}
