/*
 * Hosts the answer inputs for one text chunk by overlaying a GapInputView2 on each gap of a
 * SelvotraTextView. bind must run first, because layoutGaps and the callbacks wired in addGap read
 * the text view, chunk and listener it stores. addGap creates, adds and binds each view and turns
 * its callbacks into Listener calls tagged with the chunk and gap. updateGap and setHintForGap
 * route model changes to the view with the matching gapData.word, and resolving a gap moves focus
 * onward.
 */
package io.selvotra.android.texts.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import io.selvotra.android.base.view.SelvotraTextView
import app.logging2.ErrorReporter
import app.util.UiUtils
import texts.model.TextExerciseBaseViewModel
import texts.model.TextVerbsExerciseViewModel

class TextVerbsExerciseInputsContainer : FrameLayout {
    val log = ErrorReporter(TextVerbsExerciseInputsContainer::class.java.simpleName)

    private val gaps = arrayListOf<GapInputView2>()

    private lateinit var textView: SelvotraTextView
    private lateinit var chunk: TextExerciseBaseViewModel.Chunk
    private lateinit var listener: Listener

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * While the text view's Layout is null, the whole pass is posted to the message queue and
     * retried.
     */
    private fun layoutGaps() {
        // draw gap inputs
        textView.layout?.let {
            gaps.forEach { gap ->
                gap.positionTooltip(textView, it)
            }
        } ?: run {
            // text is not laid out yet, try again later
            post { layoutGaps() }
        }
    }

    /**
     * Prefers the first completed but unresolved gap, then falls back to the first unresolved one.
     * The return inside apply leaves the function, so the run branch executes only when the first
     * search finds nothing. Returns false when every gap is resolved or the list is empty.
     */
    fun focusNextGap(): Boolean {
        gaps.firstOrNull { gap2 ->
            gap2.isCompleted && !gap2.gap.isResolved()
        }?.apply {
            focusInput()
            return true
        } ?: run {
            gaps.firstOrNull { gap2 -> !gap2.gap.isResolved() }?.apply {
                focusInput()
                return true
            }
        }

        return false
    }

    fun bind(
        text: SelvotraTextView,
        chunk: TextExerciseBaseViewModel.Chunk,
        listener: Listener,
    ) {
        this.textView = text
        this.listener = listener
        this.chunk = chunk

        // Deferred so that the first positioning comes after the text view has had a chance to lay
        // out.
        post {
            layoutGaps()
        }
        layoutDirection = text.layoutDirection
    }

    fun addGap(gap: TextVerbsExerciseViewModel.Gap, pos: Int): GapInputView2 {

        val v = GapInputView2(context)

        addView(v)

        v.bind(
            pos,
            gap,
            object : GapInputView2.GapInputListener {
                override fun onInputChanged() {
                    listener.onGapTextChanged(chunk, gap, v.text)
                }

                override fun onCompleted() {
                    listener.onGapAnswered(chunk, gap, v.text)
                }

                // Focusing a gap is reported to the listener as onGapSkipped.
                override fun onFocused() {
                    listener.onGapSkipped(chunk, gap, v.text)
                }

                override fun onTooltipRequested(hint: String) {
                    listener.onHintRequested(v.hintAnchor, hint)
                }

                override fun onHintDismissed() {
                    listener.onEditingCompleted()
                }

                override fun onWidthChanged(width: Int) {
                    // Reassigning the same text makes the TextView lay itself out again, taking in
                    // the new gap width, before the gaps are repositioned.
                    textView.text = textView.text
                    layoutGaps()
                }
            }
        )

        gaps.add(v)

        return v
    }

    fun setHintForGap(gap: TextVerbsExerciseViewModel.Gap, s: String) {
        // Matched by gapData.word (the gap's id), not identity, so a new Gap object for the same
        // slot reaches its view. If nothing matches, nothing happens.
        gaps.firstOrNull { it.gap.gapData.word == gap.gapData.word }?.apply {
            setInputText(s)
        }
    }

    fun updateGap(gap: TextVerbsExerciseViewModel.Gap) {
        if (gap.isResolved()) {
            // This runs before the matching view receives the new gap; when there is no unresolved
            // gap left to focus, the soft keyboard is hidden.
            if (!focusNextGap()) {
                // no more gaps, close the keyboard
                UiUtils.toggleKeyboard(context, false, null, windowToken)
            }
        }

        gaps.firstOrNull { it.gap.gapData.word == gap.gapData.word }?.apply {
            updateGap(gap)
        }
    }

    fun resetGaps() {
        // Only each gap's tooltip is hidden; the gap views and their state stay as they are.
        gaps.forEach { it.hideTooltip() }
    }

    interface Listener {

        fun onGapAnswered(
            chunk: TextExerciseBaseViewModel.Chunk,
            gap: TextVerbsExerciseViewModel.Gap,
            text: String
        )

        fun onGapSkipped(
            chunk: TextExerciseBaseViewModel.Chunk,
            gap: TextVerbsExerciseViewModel.Gap,
            text: String
        )

        fun onGapTextChanged(
            chunk: TextExerciseBaseViewModel.Chunk,
            gap: TextVerbsExerciseViewModel.Gap,
            text: String
        )

        fun onHintRequested(view: View, hint: String)

        fun onEditingCompleted()
    }
}
