/*
 * Lays GapInputView children over a text view so each input sits on its gap in the text. bind
 * stores the text view and posts layoutInputs, which reposts itself until the text view has a
 * Layout and then positions every input. Each input added through addInput reports width changes,
 * and these re-set the text and reposition all inputs. bind must run before any width change or
 * layout, since both read the lateinit textView.
 */
package io.selvotra.android.texts.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import io.selvotra.android.base.view.SelvotraTextView
import app.logging2.ErrorReporter
import texts.model.AnyWordExerciseViewModel
import texts.model.TextExerciseBaseViewModel

class TextAnyWordExerciseInputsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    val log = ErrorReporter(this::class.java.simpleName)

    private lateinit var textView: SelvotraTextView
    private lateinit var chunk: TextExerciseBaseViewModel.Chunk
    private val inputViews = mutableListOf<GapInputView>()

    /**
     * Inputs marked incorrect and still unresolved come first; otherwise the first unresolved
     * input in insertion order gets focus. It returns false once every gap is resolved.
     */
    fun fillNextGap(): Boolean {
        val wrong = inputViews.firstOrNull { it.isIncorrect() && !it.gap.isResolved() }
        if (wrong != null) {
            wrong.focusGap()

            return true
        }

        val current = inputViews.firstOrNull { !it.gap.isResolved() }

        if (current != null) {
            current.focusGap()

            return true
        }

        return false
    }

    fun bind(text: SelvotraTextView, chunk: TextExerciseBaseViewModel.Chunk) {
        this.textView = text
        this.chunk = chunk
        post { layoutInputs() }

        layoutDirection = text.layoutDirection
    }

    fun getFocusedInputView(): View? {
        // This uses the same rule as the first step of fillNextGap, so it returns an incorrect
        // unresolved input whether or not it currently holds focus.
        return inputViews.firstOrNull { it.isIncorrect() && !it.gap.isResolved() }
    }

    fun addInput(
        gap: AnyWordExerciseViewModel.AnyWordGap,
        gapMaxWidth: Int
    ): GapInputView {
        val inputView = GapInputView(context)
        addView(inputView)
        inputView.bind(
            gapMaxWidth,
            gap,
            object : GapInputView.WidthListener {
                override fun onWidthChanged(newEndX: Int) {
                    // redistribute after re-layout
                    textView.text = textView.text
                    layoutInputs()
                }
            })
        inputViews.add(inputView)
        return inputView
    }

    fun updateInput(gap: AnyWordExerciseViewModel.AnyWordGap) {
        // Inputs are matched by gap word, so when two gaps share a word, only the first added
        // input receives the update.
        inputViews.firstOrNull { it.gap.gapData.word == gap.gapData.word }?.updateGap(gap)
    }

    private fun layoutInputs() {
        val layout = textView.layout
        if (layout == null) {
            // Before the text view's first layout pass there are no line positions, so this
            // retries on the next message loop turn.
            post { layoutInputs() }
            return
        }

        for (inputView in inputViews) {
            inputView.positionOverText(textView, layout)
        }
    }
}
