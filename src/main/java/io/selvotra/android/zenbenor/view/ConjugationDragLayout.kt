/*
 * Draws an exercise option's word cells over the exercise and animates them through a drag
 * gesture. bind() adds the cells and parks them at the option button. showWordsAt() fades them in
 * at the drag point and then follows it. The drag ends in one of three ways: onDragCancelled()
 * flies the words back; onDragDropped() runs a correct or a wrong animation chain; onDragEnded()
 * treats an end with neither flag set as a cancel. Each chain counts its running animations in a
 * shared Ref.IntRef and calls the next stage or the DragListener once the count returns to its end
 * value.
 */
package io.selvotra.android.zenbenor.view

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.Exercise
import kotlin.jvm.internal.Ref
import app.logging2.ErrorReporter
import resources.Attrs
import app.resources.Colors
import app.util.UiUtilsK
import app.util.UiUtils
import zenbenor.view.ConjugationCells

class ConjugationDragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val logger: ErrorReporter = ErrorReporter(ConjugationDragLayout::class.java.simpleName)
    /**
     * Set in bind(); every other public method reads it, so bind() must run first.
     */
    private lateinit var listener: DragListener

    private lateinit var dragOption: Exercise.Option
    /**
     * Together with dragDropped, lets onDragEnded() tell a drag that already finished from one
     * that ended with no outcome; setWord() clears both on every bind.
     */
    private var dragCancelled = false
    private var dragDropped = false
    /**
     * Pixel gap placed between neighbouring words by computeWordPositions().
     */
    private val spacing = UiUtils.dpToPx(context, 12f)

    private val wordLayout = ConjugationCells()

    fun bind(
        option: Exercise.Option,
        listener: DragListener
    ) {
        // The layout starts invisible; the words only appear through showWordsAt(), which checks
        // for INVISIBLE to decide whether to fade in.
        this.listener = listener
        this.dragOption = option
        this.visibility = View.INVISIBLE

        setWord(option)
        // Posted rather than run inline because computeWordPositions reads view widths, which are
        // zero until the newly added cells have been laid out.
        post { placeWordsAtButton(listener) }
    }

    private fun setWord(option: Exercise.Option) {
        // Rebuilds the word cells for this option; createLayoutParams supplies each cell's params.
        wordLayout.populate(this, option.parts) { createLayoutParams(it) }
        dragDropped = false
        dragCancelled = false
    }

    private fun placeWordsAtButton(listener: DragListener) {
        val buttonLocation = listener.buttonLocation
        val views = wordLayout.views
        // Not centered: the first word's top-left corner sits exactly on the button location,
        // since anchor is the parent and no centering is applied.
        val positions =
            computeWordPositions(
                views,
                parent as View,
                buttonLocation[0],
                buttonLocation[1],
                false
            )
        views.forEachIndexed { i, view ->
            view.animate().cancel()
            view.x = positions[i].x.toFloat()
            view.y = positions[i].y.toFloat()
        }
    }

    /**
     * Lays the words out as one horizontal row. Returns one top-left Point per view, in this
     * layout's parent coordinates.
     */
    private fun computeWordPositions(
        views: List<SelvotraTextView>,
        anchor: View,
        anchorX: Int,
        anchorY: Int,
        centered: Boolean
    ): Array<Point> {
        // Reads the first view's height, so views must be non-empty (first() throws otherwise).
        // All words share this row height.
        val height = views.first().height
        // horizontal offset of each word within the row
        val width = Array(views.size) { 0 }
        var totalWidth = 0
        // Each word's offset is the total width of the words before it plus the spacing. Example
        // with widths 40 and 60 and spacing 24: offsets 0 and 64, totalWidth 124.
        views.forEachIndexed { index, text ->
            if (index > 0) totalWidth += spacing
            width[index] = totalWidth
            totalWidth += text.width
        }

        var x = anchorX
        var y = anchorY

        // Centering puts the row's middle on the anchor point. In the example, anchorX 300 gives x
        // 238, so the words land at 238 and 302.
        if (centered) {
            x -= totalWidth / 2
        }

        if (centered) {
            y -= height / 2
        }

        // Anchor-relative coordinates are shifted by the anchor's location inside the parent. The
        // listener's scroll compensation is subtracted only when it is positive.
        if (anchor != parent) {
            val loc = UiUtils.getLocationInAncestor(parent as View, anchor)
            x += loc[0]
            y += loc[1]

            val compensation = listener.scrollYCompensation
            if (compensation > 0) {
                y -= compensation
            }
        }

        return Array(views.size) { index ->
            Point(x + width[index], y)
        }
    }

    /**
     * The first call after bind() fades the words to dimAlpha while moving them to the point.
     * Later calls snap them there, so the words follow the finger with no lag.
     */
    fun showWordsAt(anchor: View, anchorX: Int, anchorY: Int) {
        val positions =
            computeWordPositions(wordLayout.views, anchor, anchorX, anchorY, true)
        if (this.visibility == View.INVISIBLE) {
            listener.onShowStart()
            this.visibility = View.VISIBLE

            wordLayout.views.forEachIndexed { i, view ->
                UiUtils.animateWithListener(
                    view,
                    false,
                    200,
                    object : UiUtils.CancelAwareAnimatorListener() {
                        // Sets the end state directly as well, so the words are in place even when
                        // the animation does not complete normally.
                        override fun onFinished() {
                            view.alpha = dimAlpha
                            view.x = positions[i].x.toFloat()
                            view.y = positions[i].y.toFloat()
                        }

                        // A cancel, for example from view.animate().cancel() in the else branch
                        // during a fast drag, still leaves the word dimmed; the else branch then
                        // sets the position itself.
                        override fun onAnimationCancel(animation: Animator) {
                            view.alpha = dimAlpha
                        }
                    }
                )
                    .alpha(dimAlpha)
                    .x(positions[i].x.toFloat())
                    .y(positions[i].y.toFloat())
                    .start()
            }
        } else {
            // already visible: only move the words
            wordLayout.views.forEachIndexed { i, view ->
                view.animate().cancel()
                view.x = positions[i].x.toFloat()
                view.y = positions[i].y.toFloat()
            }
        }
    }

    // returns words to their original position
    fun onDragCancelled() {
        logger.addExtra("onDragCancelled()")
        dragCancelled = true

        val buttonLocation = listener.buttonLocation

        val views = wordLayout.views
        val positions =
            computeWordPositions(
                views,
                parent as View,
                buttonLocation[0],
                buttonLocation[1],
                false
            )
        // Counts up; only the animation that brings the count to views.size fires the listener, so
        // the listener hears from the whole group once.
        val resolved = Ref.IntRef()
        views.forEachIndexed { i, view ->
            UiUtils.animateWithListener(
                view,
                false,
                500,
                object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        resolved.element++
                        if (resolved.element == views.size) {
                            listener.onOptionSelected(null)
                            listener.onWordsReturned(this@ConjugationDragLayout)
                        }
                    }
                }
            )
                .x(positions[i].x.toFloat())
                .y(positions[i].y.toFloat())
                .alpha(1f)
                .start()
        }
    }

    // check if correct or wrong drop
    fun onDragDropped(targetViews: List<ConjugationExerciseWordTargetView>) {
        val correct = dragOption.matches(targetViews.first().option)
        logger.addExtra("onDragDropped() ${correct}")
        dragDropped = true

        if (correct) {
            animateCorrectDrop(targetViews)
        } else {
            animateWrongDrop(targetViews)
        }
    }

    private fun animateCorrectDrop(targetViews: List<ConjugationExerciseWordTargetView>) {
        // Nothing to animate if there are no words or no targets.
        val firstTarget = wordLayout.views.firstOrNull() ?: return
        val firstDest = targetViews.firstOrNull() ?: return

        val loc2 = UiUtils.getLocationInAncestor(parent as View, firstDest)
        // Shifts the row left by the gap between the word's own left padding and the target's
        // correctPaddingHor, so the word text lines up with where the target draws its text.
        val destLeft =
            loc2[0].toFloat() - (firstTarget.paddingLeft - firstDest.correctPaddingHor)

        val resolved = Ref.IntRef()
        // Words beyond the number of targets are skipped and left out of the count; each matched
        // target is asked to hide after 500 ms.
        wordLayout.views.forEachIndexed { index, view ->
            val dest = targetViews.getOrNull(index) ?: return@forEachIndexed
            resolved.element++
            dest.hideWithDelay(500)

            val loc = UiUtils.getLocationInAncestor(parent as View, dest)

            // Each word's x is its measureOffset relative to the first word, added to the aligned
            // left edge of the first target.
            val x = wordLayout.measureOffset(firstTarget, view, dest) + destLeft
            // Centers the word vertically on its target, then corrects for scrolling and moves it
            // up 1 dp.
            val y = loc[1] + dest.height / 2 - view.height / 2f
            val yCorrected =
                y - listener.scrollYCompensation - UiUtils.dpToPx(context, 1f)

            UiUtils.animateWithListener(
                view,
                false,
                500,
                object : UiUtils.CancelAwareAnimatorListener() {
                    // The count was raised before each animation started, so the feedback stage
                    // begins only after every started move has finished.
                    override fun onFinished() {
                        resolved.element--
                        if (resolved.element == 0) {
                            startCorrectFeedback(targetViews)
                        }
                    }
                }
            )
                .x(x)
                .y(yCorrected)
                .alpha(1f)
                .start()
        }
    }

    /**
     * Widens the targets and turns the words to the correct text and background colors in 200 ms.
     * Once that ends, the words morph into the targets.
     */
    private fun startCorrectFeedback(targetViews: List<ConjugationExerciseWordTargetView>) {
        wordLayout.views.forEachIndexed { index, view ->
            targetViews.getOrNull(index)?.expandToContentWidth()
        }

        animateColors(
            context.getColor(Colors.correctText),
            UiUtils.resolveThemeColor(context, Attrs.correctBackground),
            0L
        ) { animateWordsToTargets(targetViews) }
    }

    /**
     * Three things run at once after a 500 ms delay: each word morphs into its target's bounds,
     * the text color moves to finalText, and the correct background fades from alpha 255 to 0. All
     * three last 200 ms.
     */
    private fun animateWordsToTargets(targetViews: List<ConjugationExerciseWordTargetView>) {
        val resolved = Ref.IntRef()
        wordLayout.views.forEachIndexed { index, view ->
            val dest = targetViews.getOrNull(index) ?: return@forEachIndexed
            resolved.element++
            animateToTarget(dest, view) { notifyWordReturned(resolved, dest) }
        }

        animateColors(
            UiUtils.resolveThemeColor(context, Attrs.finalText),
            null,
            500L,
            null
        )

        val hide = ValueAnimator.ofInt(255, 0)
        hide.duration = 200L
        hide.startDelay = 500L
        hide.addUpdateListener { a: ValueAnimator -> updateAlpha(a) }
        hide.start()
    }

    /**
     * Captures start and end geometry once, so every frame blends between fixed values even while
     * the view itself is changing. The end y subtracts the scroll compensation, matching the drop
     * positions.
     */
    private fun animateToTarget(
        dest: ConjugationExerciseWordTargetView,
        view: SelvotraTextView,
        endFn: () -> Unit
    ) {
        val startX = view.x
        val startY = view.y
        val toW = view.width
        val toH = view.height
        val loc = UiUtils.getLocationInAncestor(parent as View, dest)
        val fromW = dest.width
        val fromH = dest.height
        val fromX = loc[0]
        val fromY = loc[1] - listener.scrollYCompensation
        val a = ValueAnimator.ofFloat(0f, 1f)
        a.duration = 200L
        a.startDelay = 500L
        a.addUpdateListener { v: ValueAnimator ->
            applyTransitionFrame(
                view,
                toW,
                fromW,
                toH,
                fromH,
                startX,
                fromX,
                startY,
                fromY,
                endFn,
                v
            )
        }
        a.start()
    }

    private fun applyTransitionFrame(
        dest: SelvotraTextView,
        toW: Int,
        fromW: Int,
        toH: Int,
        fromH: Int,
        startX: Float,
        fromX: Int,
        startY: Float,
        fromY: Int,
        endFn: () -> Unit,
        v: ValueAnimator
    ) {
        // A linear blend from the word's own bounds (f = 0) to the target's bounds (f = 1).
        // Example: word width 120, target width 80, f 0.5 gives 120 - 40 * 0.5 = 100.
        val f = v.getAnimatedValue() as Float

        // Padding is removed and text centered on every frame, so the text stays centered as the
        // box shrinks or grows to the target's size.
        dest.setPadding(0, 0, 0, 0)
        dest.getLayoutParams().width = (toW - (toW - fromW) * f).toInt()
        dest.getLayoutParams().height = (toH - (toH - fromH) * f).toInt()
        dest.setX(startX - (startX - fromX) * f)
        dest.setY(startY - (startY - fromY) * f)
        dest.setTextAlignment(TEXT_ALIGNMENT_CENTER)
        dest.requestLayout()

        // The end callback fires only on the frame whose value is exactly 1f, which is the last
        // frame of a ValueAnimator running from 0f to 1f.
        if (f == 1f) {
            endFn()
        }
    }

    /**
     * Same counting scheme as the correct drop, but each word lands 8 dp left of its target's left
     * edge instead of being aligned to the text.
     */
    private fun animateWrongDrop(targetViews: List<ConjugationExerciseWordTargetView>) {
        val resolved = Ref.IntRef()
        wordLayout.views.forEachIndexed { index, view ->
            val dest = targetViews.getOrNull(index) ?: return@forEachIndexed
            resolved.element++
            dest.hideWithDelay(500)

            val loc = UiUtils.getLocationInAncestor(parent as View, dest)
            val x = loc[0].toFloat() - UiUtils.dpToPx(
                context,
                8f
            )
            val y = loc[1] + dest.height / 2 - view.height / 2f
            val yCorrected =
                y - listener.scrollYCompensation - UiUtils.dpToPx(context, 1f)

            UiUtils.animateWithListener(
                view,
                false,
                500,
                object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        resolved.element--
                        if (resolved.element == 0) {
                            startWrongFeedback(targetViews)
                        }
                    }
                }
            )
                .x(x)
                .y(yCorrected)
                .alpha(1f)
                .start()
        }
    }

    /**
     * Flashes the incorrect text and background colors, then shakes the words.
     */
    private fun startWrongFeedback(targetViews: List<ConjugationExerciseWordTargetView>) {
        animateColors(
            context.getColor(Colors.incorrectText),
            UiUtils.resolveThemeColor(context, Attrs.incorrectBackground),
            0L
        ) { shakeWrongWords(targetViews) }
    }

    /**
     * Each matched word shakes through the offsets -5, 7, -9, 7, -5, 3, with DISTANCE passed as
     * the step setting. The listener gets onWrongDrop as soon as the shakes start, not when they
     * finish.
     */
    private fun shakeWrongWords(targetViews: List<ConjugationExerciseWordTargetView>) {
        val a = ConjugationDragLayout.Companion.xDistance1
        val b = ConjugationDragLayout.Companion.xDistance2
        val c = ConjugationDragLayout.Companion.xDistance3
        val resolved = Ref.IntRef()
        wordLayout.views.forEachIndexed { index, view ->
            val dest = targetViews.getOrNull(index) ?: return@forEachIndexed
            resolved.element++

            UiUtilsK.shakeSequence(
                view,
                arrayListOf<Int>(
                    a,
                    b,
                    c,
                    b,
                    a,
                    ConjugationDragLayout.Companion.xDistance4
                ),
                ConjugationDragLayout.Companion.DISTANCE
            ) { fadeOutWord(view, dest, resolved) }
        }

        listener.onWrongDrop(dragOption)
    }

    /**
     * After a 500 ms delay the word fades out over 200 ms and its target fades back in. The last
     * word to finish reports that target's option and then onWordsReturned.
     */
    private fun fadeOutWord(
        view: SelvotraTextView,
        dest: ConjugationExerciseWordTargetView,
        resolved: Ref.IntRef
    ) {
        UiUtils.animateWithListener(
            view,
            false,
            200,
            object : UiUtils.CancelAwareAnimatorListener() {
                override fun onFinished() {
                    dest.fadeIn()
                    resolved.element--
                    if (resolved.element == 0) {
                        listener.onOptionSelected(dest.option)
                        listener.onWordsReturned(this@ConjugationDragLayout)
                    }
                }
            }
        )
            .alpha(0f)
            .setStartDelay(500L)
            .start()
    }

    /**
     * Called when the system drag ends. If neither a cancel nor a drop was recorded, the words fly
     * back as if cancelled.
     */
    fun onDragEnded() {
        if (!dragCancelled && !dragDropped) {
            onDragCancelled()
        }
    }

    /**
     * Gives the platform drag an empty shadow, so the only thing the user sees during the drag is
     * the word cells this layout moves itself.
     */
    class EmptyDragShadowBuilder(v: View) : View.DragShadowBuilder(v) {
        override fun onDrawShadow(canvas: Canvas) {
            // do nothing
        }
    }

    // layout params

    private fun createLayoutParams(stretch: Boolean): ViewGroup.LayoutParams {
        // Every cell gets WRAP_CONTENT in both directions whatever the stretch flag is.
        return FrameLayout.LayoutParams(
            if (stretch) FrameLayout.LayoutParams.WRAP_CONTENT else FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    // color animations

    private fun animateColors(
        textColorFrom: Int?,
        alphaFrom: Int?,
        delay: Long,
        endFn: (() -> Unit)?
    ) {
        // The blend runs from the current first-cell text color and the wordBackground color (f =
        // 0) to the given colors (f = 1). Once the blend ends, the words keep the given colors.
        val textColorTo = wordLayout.firstTextColor
        val alphaTo = context.getColor(Colors.wordBackground)

        // Runs for 200 ms after the given delay; a null color leaves that property untouched.
        val a = ValueAnimator.ofFloat(0f, 1f)
        a.duration = 200
        a.startDelay = delay
        a.addUpdateListener { v ->
            updateColors(
                textColorFrom,
                textColorTo,
                alphaFrom,
                alphaTo,
                endFn,
                v
            )
        }
        a.start()
    }

    private fun updateColors(
        textColorFrom: Int?,
        textColorTo: Int,
        alphaFrom: Int?,
        alphaTo: Int,
        endFn: (() -> Unit)?,
        v: ValueAnimator
    ) {
        val f = v.getAnimatedValue() as Float
        // Each frame blends toward the requested text color and applies it to every cell at once.
        if (textColorFrom != null) {
            wordLayout.setTextColorAll(
                ArgbEvaluator().evaluate(
                    f,
                    textColorTo,
                    textColorFrom
                ) as Int
            )
        }
        if (alphaFrom != null) {
            wordLayout.setBackgroundColorAll(
                ArgbEvaluator().evaluate(
                    f,
                    alphaTo,
                    alphaFrom
                ) as Int
            )
        }
        // endFn runs exactly once, on the final frame, which starts the next stage of the drop
        // chain.
        if (f == 1f && endFn != null) {
            endFn()
        }
    }

    /**
     * Keeps the correctBackground color and only lowers its alpha from 255 to 0, fading the cells'
     * backgrounds out as the words morph into the targets.
     */
    private fun updateAlpha(animation: ValueAnimator) {
        val newTextSize = animation.getAnimatedValue() as Int
        val textColor = UiUtils.resolveThemeColor(context, Attrs.correctBackground)
        wordLayout.setBackgroundColorAll(ColorUtils.setAlphaComponent(textColor, newTextSize))
    }

    /**
     * Counts one finished morph; the last one reports its target's option and then
     * onWordsReturned.
     */
    private fun notifyWordReturned(resolved: Ref.IntRef, word: ConjugationExerciseWordTargetView) {
        resolved.element--
        if (resolved.element == 0) {
            listener.onOptionSelected(word.option)
            listener.onWordsReturned(this@ConjugationDragLayout)
        }
    }

    /**
     * Callbacks the host provides. buttonLocation is read as x at index 0 and y at index 1 in
     * parent coordinates. scrollYCompensation is subtracted from every y this layout computes.
     */
    interface DragListener {
        fun onOptionSelected(option: Exercise.Option?)
        fun onWordsReturned(layout: ConjugationDragLayout)
        fun onShowStart()
        fun onWrongDrop(option: Exercise.Option)
        val buttonLocation: IntArray
        val scrollYCompensation: Int
    }

    companion object {
        /**
         * Opacity the words keep while being dragged; every drop or return animation restores it
         * to 1f.
         */
        private const val dimAlpha = 0.5f
        private const val xDistance1 = -5
        private const val xDistance2 = 7
        private const val xDistance3 = -9
        private const val xDistance4 = 3
        private const val DISTANCE = 70L
    }
}
