/*
 * Draws a dimmed scrim over the whole view with padded, rounded holes cut around each target
 * rectangle, plus a ring around each hole. Setting keyHoleRects stores the targets and, while any
 * exist, runs a coroutine in the lifecycle scope of the view's context that invalidates every 20
 * ms. On each of those redraws onDraw works out the pulse phase from the time since construction.
 * Targets marked animated get two pulse rings 500 ms apart in a 1500 ms cycle, and the others get
 * a fixed ring.
 */
package io.selvotra.android.learn.view

import app.util.UiUtils
import app.util.UiUtilsK
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.selvotra.android.R
import io.selvotra.android.business.repository.ThemeRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LearnOnboardingOverlayScrimView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * backgroundAlpha is read once here, so the theme at construction fixes the scrim opacity;
     * dark gives 0.6 × 255 = 153.
     */
    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        color = context.resources.getColor(R.color.onboarding_scrim)
        alpha = (backgroundAlpha * 255).toInt()
    }

    private val cornerRadius = UiUtils.dpToPx(context, 8f).toFloat()
    private val holePadding = UiUtils.dpToPx(context, 4f)
    private val strokePaint = Paint().apply {
        isAntiAlias = true
        color = context.resources.getColor(R.color.onboarding_key_hole)
        style = Paint.Style.STROKE
    }

    // reused on every draw; the even-odd fill cuts the key holes out of the scrim
    private val holePath = Path().apply { fillType = Path.FillType.EVEN_ODD }

    /**
     * Each assignment cancels the running redraw loop before starting another, so at most one
     * runs; the context must be a LifecycleOwner or the cast throws when a non-empty array is set,
     * and an empty array stops redrawing.
     */
    var keyHoleRects: Array<Pair<Rect, LearnOnboardingOverlayView.HintTarget>> = emptyArray()
        set(value) {
            field = value
            invalidate()

            invalidateJob?.cancel()

            if (value.isNotEmpty()) {
                invalidateJob = (context as LifecycleOwner).lifecycleScope.launch {
                    while (isActive) {
                        delay(20) // 50fps
                        invalidate()
                    }
                }
            } else {
                invalidateJob = null
            }
        }
    private var invalidateJob: Job? = null

    /**
     * Recomputed on every read; AUTOMATIC follows the current night-mode setting.
     */
    val backgroundAlpha: Float
        get() = when (ThemeRepository.getTheme()) {
            ThemeRepository.Theme.LIGHT -> 0.4f
            ThemeRepository.Theme.DARK -> 0.6f
            ThemeRepository.Theme.AUTOMATIC ->
                if (UiUtilsK.isNightMode(context)) 0.6f else 0.4f
        }

    private val startTime = System.currentTimeMillis()

    /**
     * A pulse grows from 1 dp at 0.1 alpha to 3 dp fully opaque, then widens to 8 dp while fading
     * to nothing.
     */
    private val defaultStroke = StrokeStyle(UiUtils.dpToPx(context, 3f).toFloat(), 0.4f)
    private val pulseStrokes = arrayOf(
        StrokeStyle(UiUtils.dpToPx(context, 1f).toFloat(), 0.1f),
        StrokeStyle(UiUtils.dpToPx(context, 3f).toFloat(), 1.0f),
        StrokeStyle(UiUtils.dpToPx(context, 8f).toFloat(), 0.0f)
    )

    /**
     * time lies in 0..1499; the first 500 ms blends the first two styles, the next 1000 ms the
     * last two, so time 1000 gives t = 0.5, a width halfway between 3 and 8 dp and alpha 0.5.
     */
    private fun drawPulse(time: Long, canvas: Canvas, rect: Rect) {

        if (time < 500L) {
            val t = time / 500f
            drawInterpolated(t, pulseStrokes[0], pulseStrokes[1], canvas, rect)
        } else {
            val t = (time - 500f) / 1000f
            drawInterpolated(t, pulseStrokes[1], pulseStrokes[2], canvas, rect)
        }
    }

    private fun drawRing(
        width: Float,
        alpha: Float,
        canvas: Canvas,
        rect: Rect
    ) {
        strokePaint.strokeWidth = width
        strokePaint.alpha = (alpha * 255).toInt()

        // Strokes are centred on the outline, so pushing it out by half the width keeps the ring's
        // inner edge on the padded hole edge and the ring never covers the hole.
        val inset = width / 2

        canvas.drawRoundRect(
            rect.left.toFloat() - holePadding - inset,
            rect.top.toFloat() - holePadding - inset,
            rect.right.toFloat() + holePadding + inset,
            rect.bottom.toFloat() + holePadding + inset,
            cornerRadius + inset,
            cornerRadius + inset,
            strokePaint
        )
    }

    private fun drawInterpolated(
        t: Float,
        fromStyle: StrokeStyle,
        toStyle: StrokeStyle,
        canvas: Canvas,
        rect: Rect
    ) {
        val width = lerp(fromStyle.strokeWidth, toStyle.strokeWidth, t)
        val alpha = lerp(fromStyle.alpha, toStyle.alpha, t)

        drawRing(width, alpha, canvas, rect)
    }

    override fun onDraw(canvas: Canvas) {

        val w = width
        val h = height

        if (w > 0 && h > 0) {
            // The path is rebuilt each frame as the view rectangle plus one padded rounded
            // rectangle per target; with even-odd filling each hole is left unfilled, though where
            // two holes overlap the area is covered three times and is filled again.
            holePath.reset()
            holePath.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)

            for ((rect, _) in keyHoleRects) {
                holePath.addRoundRect(
                    rect.left.toFloat() - holePadding,
                    rect.top.toFloat() - holePadding,
                    rect.right.toFloat() + holePadding,
                    rect.bottom.toFloat() + holePadding,
                    cornerRadius,
                    cornerRadius,
                    Path.Direction.CW
                )
            }
        }

        // With a zero size the path is not rebuilt, so whatever path was built last (empty at
        // first) is drawn.
        canvas.drawPath(holePath, backgroundPaint)

        if (w > 0 && h > 0) {
            val timePulseRing0: Long = (System.currentTimeMillis() - startTime) % 1500L
            // The second ring runs 500 ms ahead: at 1200 ms elapsed the first is at 1200 (fading
            // out) while the second is at 200 (growing).
            val timePulseRing1: Long = (System.currentTimeMillis() - startTime + 500) % 1500L

            keyHoleRects.forEach { (rect, t) ->
                if (t.animated) {
                    drawPulse(timePulseRing0, canvas, rect)
                    drawPulse(timePulseRing1, canvas, rect)
                } else {
                    drawRing(
                        defaultStroke.strokeWidth,
                        defaultStroke.alpha,
                        canvas,
                        rect
                    )
                }
            }
        }

        super.onDraw(canvas)
    }

    /**
     * t is not clamped; the callers keep it within 0..1.
     */
    private fun lerp(start: Float, end: Float, t: Float): Float =
        start + (end - start) * t

    private class StrokeStyle(
        val strokeWidth: Float,
        val alpha: Float
    )

}
