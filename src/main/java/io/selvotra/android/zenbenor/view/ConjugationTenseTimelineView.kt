/*
 * Draws a horizontal timeline that ends in an arrow, with one marker and optional top and bottom
 * labels for each entry. onMeasure splits the width into equal columns, one per entry, and builds
 * wrapped, centred text layouts for each label. It sets the height to the tallest top label plus
 * the tallest bottom label plus fixed padding. onDraw places the line in the band between the two
 * label rows and draws each entry at its column centre. setTimeline must run before the first
 * measure, because timeline and both layout maps are lateinit. Shared Paint objects are changed on
 * each use, so each paint helper must be called right before the draw it serves.
 */
package io.selvotra.android.zenbenor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.logging2.ErrorReporter
import app.resources.DrawableIds
import app.resources.Ids
import app.util.Typefaces
import app.util.UiUtils
import io.selvotra.android.business.model.CourseContent

class ConjugationTenseTimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defTabStyle: Int = 0) : View(context, attrs, defTabStyle) {
    private val log = ErrorReporter(ConjugationTenseTimelineView::class.java.simpleName)

    private val paint = Paint()
    /**
     * This one Paint serves both label colours; topTextPaint and bottomTextPaint reset its colour
     * before each use.
     */
    private val textPaint = Paint().apply {
        typeface = Typefaces.typefaceForStyle(Typefaces.FontWeight.TARGET)
        textSize = UiUtils.dpToPx(context, 14f).toFloat()
        flags = Paint.ANTI_ALIAS_FLAG
    }

    private val lineStrokeWidth = UiUtils.dpToPx(context, 2f).toFloat()
    private val lineOffset = UiUtils.dpToPx(context, 8f).toFloat()
    private val arrowSize = UiUtils.dpToPx(context, 8f).toFloat()
    private val markerRadius = UiUtils.dpToPx(context, 4f).toFloat()
    private val tickStrokeWidth = UiUtils.dpToPx(context, 2f).toFloat()
    private val markerOffset = UiUtils.dpToPx(context, 15f).toFloat()
    private val markerWidth = UiUtils.dpToPx(context, 10f).toFloat()
    private val markerInset = UiUtils.dpToPx(context, 6f).toFloat()
    private val labelInset = UiUtils.dpToPx(context, 8f).toFloat()

    private val arrowDrawable = UiUtils.getTintedDrawable(context, DrawableIds.timelineArrow, UiUtils.resolveThemeColor(context, Ids.timelineColor))
    private val markerDrawable = UiUtils.getTintedDrawable(context, DrawableIds.timelineMarker, UiUtils.resolveThemeColor(context, Ids.bottomLabelColor))

    private lateinit var timeline: List<CourseContent.Tense.TenseDescription.TimelineEntry>
    /**
     * Entries with no label map to null and are skipped when drawing.
     */
    private lateinit var topLayouts: Map<CourseContent.Tense.TenseDescription.TimelineEntry, StaticLayout?>
    private lateinit var bottomLayouts: Map<CourseContent.Tense.TenseDescription.TimelineEntry, StaticLayout?>
    private var columnWidth = 0
    private var topHeight = 0
    private var bottomHeight = 0

    private fun topTextPaint(): Paint {
        textPaint.color = UiUtils.resolveThemeColor(context, Ids.topLabelColor)
        return textPaint
    }

    private fun bottomTextPaint(): Paint {
        textPaint.color = UiUtils.resolveThemeColor(context, Ids.bottomLabelColor)
        return textPaint
    }

    private fun linePaint(): Paint {
        paint.strokeWidth = lineStrokeWidth
        paint.isAntiAlias = false
        paint.style = Paint.Style.STROKE
        paint.color = UiUtils.resolveThemeColor(context, Ids.timelineColor)
        return paint
    }

    private fun buildLayout(text: String?, paint: Paint): StaticLayout? {
        if (text.isNullOrEmpty()) return null
        // TextPaint(paint) copies the shared paint, so each layout keeps the colour it was built
        // with. Text wraps to the column width minus labelInset, up to two lines, then ends in an
        // ellipsis.
        return StaticLayout
            .Builder
            .obtain(text, 0, text.length, TextPaint(paint), (columnWidth - labelInset).toInt())
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setMaxLines(2)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build()
    }

    private fun fillPaint(): Paint {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = UiUtils.resolveThemeColor(context, Ids.markerFillColor)
        return paint
    }

    /**
     * A "tick" entry is stroked in the line colour; every other type uses the marker stroke
     * colour.
     */
    private fun markerPaint(type: String): Paint {
        paint.strokeWidth = tickStrokeWidth
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.color = UiUtils.resolveThemeColor(context, if (type == "tick") Ids.timelineColor else Ids.markerStrokeColor)
        return paint
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Integer division gives equal columns, for example 1000 px and 4 entries give 250 px
        // each, and labels wrap at 250 minus labelInset.
        columnWidth = w / timeline.size
        topLayouts = timeline.associateWith { buildLayout(it.topLabel, topTextPaint()) }
        bottomLayouts = timeline.associateWith { buildLayout(it.bottomLabel, bottomTextPaint()) }
        // Height = 32dp + tallest top label + tallest bottom label. Labels are rebuilt on every
        // measure because their wrap width depends on the width.
        val padding = UiUtils.dpToPx(context, 32f)
        topHeight = topLayouts.values.maxOf { it?.height ?: 0 }
        bottomHeight = bottomLayouts.values.maxOf { it?.height ?: 0 }
        setMeasuredDimension(w, padding + topHeight + bottomHeight)
    }

    fun setTimeline(timeline: List<CourseContent.Tense.TenseDescription.TimelineEntry>) {
        this.timeline = timeline
        if (timeline.isEmpty()) {
            visibility = GONE
        }
    }

    private fun drawItem(x: Float, y: Float, canvas: Canvas, item: CourseContent.Tense.TenseDescription.TimelineEntry) {
        // A "range_marker" is a pill as wide as its column and 2 × markerRadius tall. Fill is
        // drawn first so the stroke stays on top.
        if (item.type == "range_marker") {
            // fill rounded rect background & paint secondary stroked rounded rect
            canvas.drawRoundRect(x - columnWidth / 2, y - markerRadius, x + columnWidth / 2, y + markerRadius, markerRadius, markerRadius, fillPaint())
            canvas.drawRoundRect(x - columnWidth / 2, y - markerRadius, x + columnWidth / 2, y + markerRadius, markerRadius, markerRadius, markerPaint(item.type))
        } else {
            canvas.drawCircle(x, y, markerRadius, fillPaint())
            canvas.drawCircle(x, y, markerRadius, markerPaint(item.type))
        }

        // Every entry except a tick gets the marker drawable just above the line, from
        // markerOffset + markerInset above it down to markerInset above it.
        if (item.type != "tick") {
            markerDrawable.setBounds((x - markerWidth / 2).toInt(), (y - markerOffset - markerInset).toInt(), (x + markerWidth / 2).toInt(), (y - markerInset).toInt())
            markerDrawable.draw(canvas)
        }

        topLayouts[item]?.apply {
            // Inside apply, width and height belong to the layout, so the label is centred on x.
            // It is bottom-aligned inside the top band, at topHeight minus the layout height.
            drawLayout(canvas, this, x - width / 2, (topHeight - height).toFloat())
        }

        bottomLayouts[item]?.apply {
            // The view's own height is named explicitly to get past the layout's height property;
            // bottom labels hang from the top of the bottom band.
            drawLayout(canvas, this, x - width / 2, this@ConjugationTenseTimelineView.height.toFloat() - bottomHeight)
        }
    }

    private fun drawLayout(canvas: Canvas, layout: StaticLayout, x: Float, y: Float) {
        // Saving and restoring keeps the translation from moving later draws.
        canvas.save()
        canvas.translate(x, y)
        layout.draw(canvas)
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        // Example: height 200, topHeight 40 and bottomHeight 40 put the line at 40 + 60 +
        // lineOffset.
        if (timeline.isEmpty()) return

        // draw timeline along the centered position
        val verticalOffset = topHeight + (height - topHeight - bottomHeight) / 2 + lineOffset

        // draw x axis line + arrow
        canvas.drawLine(0f, verticalOffset, width.toFloat() - arrowSize / 2, verticalOffset, linePaint())
        // The line stops arrowSize / 2 short of the right edge, so the arrow drawable in the last
        // arrowSize pixels covers its end.
        arrowDrawable.setBounds((width - arrowSize).toInt(), (verticalOffset - arrowSize / 2).toInt(), width, (verticalOffset + arrowSize / 2).toInt())
        arrowDrawable.draw(canvas)

        // Markers sit at column centres, for example 125, 375, 625 and 875 px for four entries
        // across 1000 px.
        timeline.forEachIndexed { index, item ->
            drawItem(columnWidth / 2f + index * columnWidth, verticalOffset, canvas, item)
        }
    }
}
