/*
 * Draws a horizontal bar chart with one row per bucket of a BucketSummary, with tick grid lines
 * and an arrowed axis along the bottom, and opens a word list for a tapped row. setData stores the
 * summary and triggers a new measure and draw. onMeasure sizes the height from the bucket count,
 * and onDraw paints the axis first, then each row's background, bar and label, so later layers sit
 * on top. Touch handling and drawing share selectedBucket: a press selects a row, the redraw
 * highlights it, and the release launches WordListActivityV2 with that bucket's range.
 */
package io.selvotra.android.insights.view

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import io.selvotra.android.insights.activity.WordListActivityV2
import kotlin.math.max
import kotlin.math.min
import app.logging2.ErrorReporter
import insights.model.LearnedWordsViewModel.Bucket
import insights.model.LearnedWordsViewModel.BucketSummary
import app.resources.DrawableIds
import app.resources.Ids
import app.util.Typefaces
import app.util.UiUtilsK
import app.util.UiUtils

class LearnedWordsGraphView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private val log = ErrorReporter(LearnedWordsGraphView::class.java.simpleName)
    /**
     * Null until setData is called; while null the view measures to zero height, draws nothing and
     * no touch selects a row.
     */
    private var chartData: BucketSummary? = null
    /**
     * Set by a press on a row with a positive count and cleared on release or cancel; onDraw
     * compares each bucket against it to choose the highlight.
     */
    private var selectedBucket: Bucket? = null

    /**
     * Sizes are converted from dp to pixels once; rowHeight also drives hit-testing in
     * findBucketAt, so touch rows match drawn rows.
     */
    private val rowHeight = UiUtils.dpToPx(context, 40f)
    private val labelHeight = UiUtils.dpToPx(context, 20f)
    private val labelMarginX = UiUtils.dpToPx(context, 4f)
    private val labelPadding = UiUtils.dpToPx(context, 4f)
    private val textBaselineOffset = UiUtils.dpToPx(context, -1f)
    private val labelCornerRadius = UiUtils.dpToPx(context, 2f).toFloat()
    private val minBarWidth = UiUtils.dpToPx(context, 2f).toFloat()
    private val barMarginX = UiUtils.dpToPx(context, 2f)
    private val barThickness = UiUtils.dpToPx(context, 32f)
    private val barCornerRadius = UiUtils.dpToPx(context, 4f).toFloat()
    private val bottomMargin = UiUtils.dpToPx(context, 22f).toFloat()
    /**
     * Negative, so every tick and grid line shifts 8dp toward the start edge (mirrored under RTL)
     * from its evenly spaced position.
     */
    private val columnOffset = UiUtils.dpToPx(context, -8f).toFloat()
    private val bottomAxisOffset = UiUtils.dpToPx(context, 25f).toFloat()
    private val verticalPadding = UiUtils.dpToPx(context, 34f)
    private val iconSize = UiUtils.dpToPx(context, 8f).toFloat()

    private val isRtl = UiUtilsK.isRtl(context)

    private val textPaint = Paint()
    private val labelPaint = Paint()
    private val barPaint = Paint()
    private val rowPaint = Paint()
    private val selectedRowPaint = Paint()
    private val gridPaint = Paint()
    private val axisPaint = Paint()
    private val countPaint = Paint()
    private val icon = UiUtils.getTintedDrawable(context, DrawableIds.axisArrow,
            UiUtils.resolveThemeColor(context, Ids.accentColor))

    /**
     * Each paint's colour is set before its alpha because assigning a colour also replaces the
     * alpha; reversing the order would lose the transparency that lets bars show through labels
     * and softens the striped rows.
     */
    init {
        textPaint.apply {
            isAntiAlias = true
            textSize = UiUtils.dpToPx(context, 12f).toFloat()
            typeface = Typefaces.getMediumTypeface()
            fontFeatureSettings = "lnum"
            color = UiUtils.resolveThemeColor(context, Ids.labelTextColor)
        }

        labelPaint.apply {
            isAntiAlias = true
            color = UiUtils.resolveThemeColor(context, Ids.labelBackgroundColor)
            alpha = 178
        }

        barPaint.apply {
            isAntiAlias = true
            color = UiUtils.resolveThemeColor(context, Ids.barColor)
        }

        rowPaint.apply {
            isAntiAlias = true
            color = UiUtils.resolveThemeColor(context, Ids.gridColor)
            alpha = 128
        }

        selectedRowPaint.apply {
            isAntiAlias = true
            color = UiUtils.resolveThemeColor(context, Ids.accentColor)
        }

        gridPaint.apply {
            strokeWidth = UiUtils.dpToPx(context, 2f).toFloat()
            isAntiAlias = false
            style = Paint.Style.STROKE
            color = UiUtils.resolveThemeColor(context, Ids.gridColor)
        }

        axisPaint.apply {
            strokeWidth = UiUtils.dpToPx(context, 2f).toFloat()
            isAntiAlias = false
            style = Paint.Style.STROKE
            color = UiUtils.resolveThemeColor(context, Ids.accentColor)
        }

        countPaint.apply {
            isAntiAlias = true
            textSize = UiUtils.dpToPx(context, 14f).toFloat()
            typeface = Typefaces.getDefaultTypeface()
            fontFeatureSettings = "lnum"
            color = UiUtils.resolveThemeColor(context, Ids.tickTextColor)
        }
    }

    /**
     * Height is one rowHeight per bucket plus verticalPadding, which leaves room for the axis and
     * tick values; for example 4 buckets give 4 × 40dp + 34dp = 194dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredHeight = chartData?.let {
            rowHeight * it.buckets.size + verticalPadding
        } ?: 0

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight)
    }

    /**
     * Every event is consumed and followed by invalidate so the highlight tracks the press.
     * ACTION_UP launches the bucket chosen at ACTION_DOWN wherever the finger is lifted.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                findBucketAt(x, y)?.let {
                    // Zero-count rows are never selectable, so they neither highlight nor open a
                    // list.
                    if (it.count > 0) {
                        selectedBucket = it
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                selectedBucket?.let {
                    log.addExtra("clicked on: " + it)

                    val context = context

                    val intent = Intent(context, WordListActivityV2::class.java)
                    intent.putExtra("io.selvotra.android.insights.activity.WordListActivityV2.Extras.REPEAT_INTERVAL_BUCKET", it.range)
                    context.startActivity(intent)
                }

                // Cleared after launching so the next draw drops the highlight and a later UP
                // without a new DOWN does nothing.
                selectedBucket = null
            }

            MotionEvent.ACTION_CANCEL -> {
                selectedBucket = null
            }
        }

        invalidate()
        return true
    }

    /**
     * Only y is tested. With rowHeight at 120px, y = 130 gives index 1 because 120 ≤ 130 < 240;
     * touches in the bottom padding return null.
     */
    private fun findBucketAt(x: Float, y: Float): Bucket? {
        chartData?.let {
            it.buckets.forEachIndexed { index, bucket ->
                val top = index * rowHeight
                if (y >= top && y < top + rowHeight) {
                    return bucket
                }
            }
        }

        return null
    }

    /**
     * requestLayout is needed because the measured height depends on the bucket count.
     */
    fun setData(data: BucketSummary) {
        chartData = data

        requestLayout()
        invalidate()
    }

    /**
     * The selected check runs first, so selection wins over the odd-row striping. Bars are skipped
     * for zero counts, but every row keeps its label, and bars scale against the summary's scale
     * max.
     */
    override fun onDraw(canvas: Canvas) {
        chartData?.let {
            drawAxis(canvas)

            it.buckets.forEachIndexed { index, bucket ->
                val value = bucket.count
                val rowTop = index * rowHeight
                val centerY = rowTop + rowHeight / 2
                val label = context.getString(bucket.labelRes)

                if (bucket == selectedBucket) {
                    drawRowBackground(canvas, rowTop, true)
                } else if (index % 2 != 0) {
                    drawRowBackground(canvas, rowTop, false)
                }

                if (value > 0) {
                    drawBar(canvas, value, it.scale.max, centerY)
                }
                drawLabel(canvas, centerY, label)
            }
        }
    }

    private fun drawRowBackground(canvas: Canvas, rowTop: Int, selected: Boolean) {
        canvas.drawRoundRect(
                0f,
                rowTop.toFloat(),
                width.toFloat(),
                rowTop + rowHeight.toFloat(),
                barCornerRadius,
                barCornerRadius,
                if (selected) selectedRowPaint else rowPaint
        )
    }

    /**
     * Length is proportional to value/max across the width minus both margins, never below
     * minBarWidth: width 1000px, margin 6px, value 5 and max 20 give 988 × 0.25 = 247px. In RTL
     * the bar grows leftward from the right margin.
     */
    private fun drawBar(canvas: Canvas, value: Int, max: Int, centerY: Int) {
        // draw the bar
        val barWidth = max((width - 2 * barMarginX) * (value.toFloat() / max), minBarWidth)
        val barLeft: Float
        if (isRtl) {
            barLeft = width - barWidth.toFloat() - barMarginX.toFloat()
        } else {
            barLeft = barMarginX.toFloat()
        }
        canvas.drawRoundRect(
                barLeft,
                (centerY - barThickness / 2).toFloat(),
                barLeft + barWidth.toFloat(),
                (centerY - barThickness / 2 + barThickness).toFloat(),
                barCornerRadius,
                barCornerRadius,
                barPaint
        )
    }

    /**
     * The pill sits at the end edge, opposite where bars start, so a long bar runs under it; its
     * width is the text plus labelPadding on each side.
     */
    private fun drawLabel(canvas: Canvas, centerY: Int, text: String) {
        // draw the label
        val textWidth = textPaint.measureText(text)

        val labelLeft: Float
        if (isRtl) {
            labelLeft = labelMarginX.toFloat()
        } else {
            labelLeft = width.toFloat() - labelMarginX - labelPadding * 2 - textWidth
        }
        val labelRight = labelPadding * 2 + labelLeft + textWidth
        canvas.drawRoundRect(
                labelLeft,
                (centerY - labelHeight / 2).toFloat(),
                labelRight,
                (centerY - labelHeight / 2 + labelHeight).toFloat(),
                labelCornerRadius, labelCornerRadius,
                labelPaint
        )
        // The baseline is the row centre plus half the text size, raised 1dp by the negative
        // textBaselineOffset.
        canvas.drawText(text,
                labelLeft + labelPadding,
                centerY + textPaint.textSize / 2 + textBaselineOffset,
                textPaint
        )
    }

    /**
     * Ticks span x = 0 to the full width using integer division: width 1000 with 5 ticks gives
     * tickWidth 250, so ticks fall at 0, 250, 500, 750 and 1000 before columnOffset. The !! reads
     * rely on onDraw calling this only inside its non-null block.
     */
    private fun drawAxis(canvas: Canvas) {
        val tickWidth = width / (chartData!!.scale.ticks.size - 1)
        var currentX = 0

        // draw the grid lines and tick values
        for (tick in chartData!!.scale.ticks) {
            val leftBarX = if (isRtl) width - (currentX + columnOffset) else currentX + columnOffset

            if (tick.value > 0) {
                canvas.drawLine(
                        leftBarX,
                        0f,
                        leftBarX,
                        height - bottomMargin,
                        gridPaint
                )
            }

            val text = tick.value.toString()
            val textWidth = countPaint.measureText(text)
            // The text is centred on its line but clamped to start at 0 or later and end by the
            // right edge; its baseline is the view's bottom.
            canvas.drawText(text,
                    min(max(0.0f, leftBarX - textWidth / 2), width - textWidth),
                    height.toFloat(),
                    countPaint
            )

            currentX += tickWidth
        }

        // draw the axis line and its arrow icon
        val iconY = height - bottomAxisOffset
        // The axis stops half an icon short of the end edge so it meets the arrow's middle; the
        // arrow sits at x = 0 in RTL and at the right edge otherwise.
        if (isRtl) {
            canvas.drawLine(iconSize / 2, iconY, width.toFloat(), iconY, axisPaint)

            icon.setBounds(
                    0,
                    (iconY - iconSize / 2).toInt(),
                    iconSize.toInt(),
                    (iconY + iconSize / 2).toInt()
            )
            // An RTL, auto-mirrored drawable renders flipped, so the arrow points left.
            icon.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            icon.isAutoMirrored = true
        } else {
            canvas.drawLine(0f, iconY, width.toFloat() - iconSize / 2, iconY, axisPaint)

            icon.setBounds(
                    (width.toFloat() - iconSize).toInt(),
                    (iconY - iconSize / 2).toInt(),
                    width,
                    (iconY + iconSize / 2).toInt()
            )
        }

        icon.draw(canvas)
    }
}
