/*
 * Lays GapView inputs over a text view and relays their events to one InputListener. bind must run
 * before any gap callback or positioning, because the text view, chunk and listener are lateinit.
 * addGap creates each view, forwards its callbacks with the bound chunk and that gap, and stores
 * it in gapViews. The order of gapViews decides which gap receives focus next. Gap positions come
 * from the text view's Layout and are recomputed whenever a gap's text changes.
 */
package io.selvotra.android.exercise.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import c8.ViewUtils
import f9.TextVerbsExerciseViewModel.ExerciseChunk
import h9.GapView
import io.selvotra.android.base.view.SelvotraTextView
import l8.Logger

class TextVerbsExerciseInputsContainer : FrameLayout {
        val log = Logger(TextVerbsExerciseInputsContainer::class.java.simpleName)

    private lateinit var textView: SelvotraTextView
    private lateinit var chunk: ExerciseChunk
    private lateinit var listener: InputListener

    private val gapViews = ArrayList<GapView>()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * While the text view has no layout, this re-posts itself on every message-loop pass until a
     * layout exists.
     */
    private fun updateGapLayouts() {
        textView.layout?.let { layout ->
            gapViews.forEach { it.updateLayout(textView, layout) }
        } ?: run {
            // no layout yet – try again later
            post { updateGapLayouts() }
        }
    }

    interface InputListener {
        fun onGapSubmitted(chunk: ExerciseChunk, gap: ExerciseChunk.Gap, value: String)
        fun onHintRequested(view: View, hint: String)
        fun onEditingDone()
        fun onGapChanged(chunk: ExerciseChunk, gap: ExerciseChunk.Gap, value: String)
        fun onGapCleared(chunk: ExerciseChunk, gap: ExerciseChunk.Gap, value: String)
    }

    /* Focuses the active unfinished gap, else the first unfinished one; returns false if none is left */
    fun focusNextEmptyGap(): Boolean {
        // Completion is read from each view's own gap object, not from any gap passed in by a
        // caller.
        val current = gapViews.firstOrNull { it.isActive() && !it.gap.isCompleted() }
        if (current != null) {
            current.focus()
            return true
        }

        val next = gapViews.firstOrNull { !it.gap.isCompleted() } ?: return false
        next.focus()
        return true
    }

    fun bind(textView: SelvotraTextView, chunk: ExerciseChunk, listener: InputListener) {
        this.textView = textView
        this.listener = listener
        this.chunk = chunk

        // the text view might not have a layout yet, so position the gaps after the next layout pass
        post { updateGapLayouts() }
    }

    fun addGap(gap: ExerciseChunk.Gap, index: Int): GapView {
        val view = GapView(context)
        addView(view)

        // index is only passed on to the GapView; the container finds gaps by key id, not by
        // index.
        view.setup(index, gap, object : GapView.Listener {
            override fun onTextChanged(position: Int) {
                // re-set the text so its layout is rebuilt before the gaps are positioned
                textView.text = textView.text
                updateGapLayouts()
            }

            override fun onEditingDone() = listener.onEditingDone()
            override fun onHintRequested(hint: String) = listener.onHintRequested(view.hintAnchor, hint)
            override fun onSubmitted() = listener.onGapSubmitted(chunk, gap, view.text)
            override fun onChanged() = listener.onGapChanged(chunk, gap, view.text)
            override fun onCleared() = listener.onGapCleared(chunk, gap, view.text)
        })

        // Views are appended after setup, so focus order follows the order of the addGap calls.
        gapViews.add(view)

        return view
    }

    /**
     * Only the first view whose key id matches is updated; a gap with no matching view is ignored.
     */
    fun setGapValue(gap: ExerciseChunk.Gap, value: String) {
        gapViews.firstOrNull { it.gap.key.id == gap.key.id }?.setValue(value)
    }

    /**
     * Focus moves before the matching view is refreshed with the new gap. The keyboard hides only
     * when this gap is completed and no view's gap is left unfinished.
     */
    fun onGapCompleted(gap: ExerciseChunk.Gap) {
        val isCompleted = gap.isCompleted()

        // if the gap is completed, move to the next one
        if (isCompleted && !focusNextEmptyGap()) {
            ViewUtils.setKeyboardVisible(context, false, null, windowToken)
        }

        gapViews.firstOrNull { it.gap.key.id == gap.key.id }?.refresh(gap)
    }

    fun resetGaps() {
        gapViews.forEach { it.clear() }
    }
}
