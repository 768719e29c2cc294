/*
 * Shows the current exercise option as a row of word cells and lets the user drag those words onto
 * target views. bind stores the exercise, overlay root, scroll container and listener, then builds
 * the cells. A touch or startDragWithTargets adds a ConjugationDragLayout overlay to the root
 * frame to carry the words, with this view as its DragListener. The overlay reports back through
 * onShowStart (hide this row), onWordsReturned (remove the overlay) and onOptionSelected or
 * onWrongDrop, after which the row is rebuilt. An alpha of exactly 1 serves as the ready flag:
 * drags start only while the row is fully visible.
 */
package io.selvotra.android.zenbenor.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.analytics2.MixpanelAnalytics
import zenbenor.view.ConjugationCells
import app.resources.Attr
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel

class ConjugationExerciseButtonView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr), ConjugationDragLayout.DragListener {

    /**
     * Builds the cell children and animates them; its views list supplies the first cell that
     * buttonLocation measures.
     */
    private val animHelper = ConjugationCells()

    /**
     * These lateinit fields are set only by bind, so bind must run before any touch, drag or
     * overlay callback reaches this view.
     */
    private lateinit var scrollView: NestedScrollView
    private lateinit var rootView: FrameLayout
    lateinit var exercise: ZenbenorExerciseViewModel.Exercise
    private lateinit var listener: ButtonListener

    fun bind(
        exercise: ZenbenorExerciseViewModel.Exercise,
        rootView: FrameLayout,
        scrollView: NestedScrollView,
        listener: ButtonListener
    ) {
        this.exercise = exercise
        this.rootView = rootView
        this.scrollView = scrollView
        this.listener = listener

        setupTouchDrag()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchDrag(): Unit {
        // chooseOption may return null, in which case the row is populated with no parts and plain
        // margins.
        val option = exercise.chooseOption()

        if (option != null) {
            animHelper.populate(this, option.parts) { isFirst ->
                createMarginedParams(isFirst)
            }

            val anim = AnimationUtils.loadAnimation(context, Attr.buttonCells)
            animHelper.startAnimationAll(anim)

            setOnTouchListener { v, event ->
                handleTouch(option, v, event)
            }
        } else {
            animHelper.populate(this, emptyList()) { isFirst ->
                createPlainParams(isFirst)
            }
        }
    }

    /**
     * Programmatic drag: instead of a system drag, the overlay is placed on the words' current
     * spot and told directly to drop on the given targets.
     */
    fun startDragWithTargets(targets: List<ConjugationExerciseWordTargetView>): Unit {
        if (exercise.isSubscriptionLimited()) {
            onLockedClick()
            return
        }

        if (alpha == 1f) {
            listener.onDragStarted()
            val option = exercise.chooseOption()

            if (option != null) {
                val drag = createDragShadow(option)

                // Posted so positioning runs on a later pass of the UI queue, after
                // createDragShadow has added the overlay to the root frame.
                post {
                    positionDragShadow(drag, targets)
                }
            }
        }
    }

    private fun handleTouch(
        option: ZenbenorExerciseViewModel.Exercise.Option, v: View, event: MotionEvent
    ): Boolean {
        // Only ACTION_DOWN is checked; a locked exercise consumes it after showing the paywall, so
        // no drag begins.
        if (event.action == MotionEvent.ACTION_DOWN && exercise.isSubscriptionLimited()) {
            onLockedClick()
            return true
        }

        // An alpha below 1 means words are already out in an overlay (onShowStart sets 0), so
        // further touches fall through and return false.
        if (event.action == MotionEvent.ACTION_DOWN && alpha == 1f) {
            val drag = createDragShadow(option)
            // Null clip data; the overlay itself travels as the drag's local state.
            val data = null
            val shadowBuilder = ConjugationDragLayout.EmptyDragShadowBuilder(this)
            startDragAndDrop(data, shadowBuilder, drag, 0)
            listener.onDragStarted()
            return true
        }

        return false
    }

    private fun positionDragShadow(
        drag: ConjugationDragLayout, targets: List<ConjugationExerciseWordTargetView>
    ) {
        // Example: a first cell at y=500 in the root frame with scrollY 120 gives y=380.
        val (x, y) = buttonLocation
        drag.showWordsAt(rootView, x, y)
        drag.onDragDropped(targets)
    }

    private fun createDragShadow(option: ZenbenorExerciseViewModel.Exercise.Option): ConjugationDragLayout {
        val drag = ConjugationDragLayout(context).apply {
            bind(option, this@ConjugationExerciseButtonView)
        }
        val params = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        // Each call adds a new full-size overlay, which stays until onWordsReturned removes it.
        rootView.addView(drag, params)

        // pick up drag events for the dragged view on the root view
        rootView.setOnDragListener { v, event ->
            handleDragEvent(drag, this, v, event)
            true
        }

        return drag
    }

    private fun handleDragEvent(
        drag: ConjugationDragLayout, v: ConjugationExerciseButtonView, v2: View, event: DragEvent
    ): Boolean {
        // Event coordinates are relative to the root frame whose listener received them. Other
        // actions, such as ACTION_DRAG_STARTED, are ignored but still answered true.
        when (event.action) {
            // keep the dragged words at the drag position
            DragEvent.ACTION_DRAG_LOCATION -> {
                drag.showWordsAt(v.rootView, event.x.toInt(), event.y.toInt())
            }
            DragEvent.ACTION_DROP -> {
                // A drop that reaches this root listener is passed to the overlay as a cancel.
                drag.onDragCancelled()
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                drag.onDragEnded()
            }
        }
        return true
    }

    /**
     * Example: every cell gets 2 dp top, bottom and end margins; the first has a 2 dp start margin
     * and the rest 10 dp, so adjacent cells sit 12 dp apart.
     */
    private fun createMarginedParams(isFirst: Boolean): ViewGroup.LayoutParams {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.apply {
            marginEnd = UiUtils.dpToPx(context, 2f)
            topMargin = UiUtils.dpToPx(context, 2f)
            bottomMargin = UiUtils.dpToPx(context, 2f)
            marginStart = if (!isFirst) UiUtils.dpToPx(context, 10f) else UiUtils.dpToPx(context, 2f)
        }
        return params
    }

    /**
     * Only vertical margins; used for the row built when no option is available.
     */
    private fun createPlainParams(isFirst: Boolean): ViewGroup.LayoutParams {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.apply {
            topMargin = UiUtils.dpToPx(context, 2f)
            bottomMargin = UiUtils.dpToPx(context, 2f)
        }
        return params
    }

    /**
     * A wrong drop is reported to the listener through the same onOptionSelected call as a chosen
     * option.
     */
    override fun onWrongDrop(dragOption: ZenbenorExerciseViewModel.Exercise.Option) {
        listener.onOptionSelected(dragOption)
    }

    /**
     * Hiding the row also blocks new drags, since handleTouch and startDragWithTargets require
     * alpha == 1f.
     */
    override fun onShowStart() {
        alpha = 0f
    }

    override fun onWordsReturned(shadow: ConjugationDragLayout) {
        rootView.removeView(shadow)
    }

    override fun onOptionSelected(option: ZenbenorExerciseViewModel.Exercise.Option?) {
        if (option != null) {
            // Records the drop, then rebuilds the cells for whatever option chooseOption now
            // returns.
            option.recordDrop()
            setupTouchDrag()
            if (childCount > 0) {
                // Fades the new row in and pins alpha to exactly 1 when finished, so the alpha ==
                // 1f checks succeed again.
                UiUtils.animateWithListener(this, false, 200,
                    object : UiUtils.CancelAwareAnimatorListener() {
                        override fun onFinished() {
                            alpha = 1f
                        }
                    })
                    .alpha(1f)
                    .start()
            }
        } else {
            // A null option means nothing was selected, so the current row is shown again at once.
            alpha = 1f
        }
    }

    override val buttonLocation: IntArray get() {
        // Requires at least one built cell: first() throws NoSuchElementException on an empty
        // list.
        val loc = UiUtils.getLocationInAncestor(rootView, animHelper.views.first())
        val scrollY = scrollYCompensation
        // Subtracts the NestedScrollView offset; a scroll of 0 leaves the position unchanged.
        if (scrollY > 0) {
            loc[1] -= scrollY
        }
        return loc
    }

    override val scrollYCompensation: Int
        get() = scrollView.scrollY

    private fun onLockedClick() {
        // The cast requires this view to be hosted in a BaseActivity context.
        UiUtils.showPaywallPopup(context as BaseActivity, "Verb Forms", "Verb Forms")
        MixpanelAnalytics.instance.trackScreen(
            "Locked Feature Clicked", "Verb Forms",
            mapOf(
                "Target Screen Name" to "Verb Forms",
                "Is Locked" to true
            )
        )
    }

    /**
     * onOptionSelected receives both chosen options and wrong drops from this row.
     */
    interface ButtonListener {
        fun onDragStarted()
        fun onOptionSelected(option: ZenbenorExerciseViewModel.Exercise.Option)
    }

}
