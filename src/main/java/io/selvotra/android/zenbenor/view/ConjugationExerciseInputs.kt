/*
 * Builds a one-line conjugation exercise from an option's parts and checks the learner's answers.
 * setItem clears the old views and posts a build to the content layout, so the content width is
 * known when the views are made. The build inflates a text view or an input view for each part and
 * links them into one horizontal constraint chain. Each input reports back through
 * onInputSelected: focus moves to the next input, and the last one triggers grading of all guesses
 * together.
 */
package io.selvotra.android.zenbenor.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import app.guessinput.GuessInputView.Guess
import app.logging2.ErrorReporter
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.BlankType
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.Exercise
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.Exercise.Option
import kotlinx.coroutines.launch
import viewbinding.ConjugationInputBinding
import viewbinding.ConstraintBinding
import viewbinding.TextBinding

/**
 * setItem must run before any input is selected, because item is lateinit. The context must be a
 * BaseActivity, since grading runs in its lifecycleScope.
 */
class ConjugationExerciseInputs(
        private val context: Context,
        private val binding: ConstraintBinding,
        private val exercise: Exercise,
        val listener: ExerciseListener) : ConjugationExerciseInput.InputListener {

    interface ExerciseListener {
        fun onAllCorrect()
    }

    private val log = ErrorReporter(ConjugationExerciseInputs::class.java.simpleName)
    /**
     * Holds only the GAP inputs, in part order; focus order and guess order both follow this list.
     */
    private val inputs = ArrayList<ConjugationExerciseInput>()
    private lateinit var item: Option
    /**
     * Remembers the posted build so a later setItem can cancel it before it runs.
     */
    private var pendingBuild: Runnable? = null

    /**
     * Inputs before the last only pass focus on. Once the last input is selected, every guess is
     * collected and the whole answer is recorded as one submission, with guesses joined by spaces,
     * for example "a b".
     */
    override fun onInputSelected(input: ConjugationExerciseInput) {
        if (focusNext(input)) return
        (context as BaseActivity).lifecycleScope.launch {
            val guesses = ArrayList<Guess>(inputs.size)
            for (input in inputs) {
                guesses.add(input.guess())
            }
            val allCorrect = guesses.all { it.correct }
            item.recordSubmit(allCorrect, guesses.joinToString(" ") { it.guess })
            if (allCorrect) {
                listener.onAllCorrect()
            }
            for ((index, input) in inputs.withIndex()) {
                val guess = guesses.get(index)
                // Each guess takes the overall result, so one wrong gap marks every gap wrong.
                guess.correct = allCorrect
                input.updateGuess(guess, true)
            }
        }
    }

    private fun focusNext(input: ConjugationExerciseInput): Boolean {
        // An input missing from the list gives -1, which moves focus to the first input when the
        // list is not empty.
        val currentIndex = inputs.indexOf(input)
        if (currentIndex < inputs.size - 1) {
            inputs[currentIndex + 1].setFocused()
            return true
        }
        return false
    }

    private fun addItemView(view: View, type: BlankType, index: Int, ids: List<Int>, inputWidth: Int) {
        view.id = ids[index]
        val padding = UiUtils.dpToPx(context, 4f)
        binding.content.addView(view)
        // Id 0 is ConstraintSet.PARENT_ID, so the first view starts at the parent's start and the
        // last view ends at the parent's end.
        val previousId = if (index == 0) 0 else ids[index - 1]
        val nextId = if (index == ids.size - 1) 0 else ids[index + 1]
        val previousSide = if (index == 0) ConstraintSet.START else ConstraintSet.END
        val nextSide = if (index == ids.size - 1) ConstraintSet.END else ConstraintSet.START
        val set = ConstraintSet()
        set.clone(binding.content)
        set.setHorizontalBias(view.id, 0F)
        // Chain style 2 is a packed chain; bias 0 pushes the packed row to the start edge.
        set.setHorizontalChainStyle(view.id, 2)
        when (type) {
            BlankType.GAP -> {
                set.constrainDefaultWidth(view.id, 1)
                // Width is 0 if the content has not been laid out yet; the gap then keeps only its
                // wrap default width.
                if (inputWidth > 0) {
                    set.constrainWidth(view.id, inputWidth)
                }
            }
            BlankType.TEXT -> { }
        }
        set.connect(view.id, ConstraintSet.START, previousId, previousSide, padding)
        set.connect(view.id, ConstraintSet.END, nextId, nextSide, padding)
        set.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        set.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        set.applyTo(binding.content)
    }

    private fun buildItemViews(item: Option, totalInputs: Int) {
        // Every id is generated before any view is added, so each view can connect to a neighbour
        // that does not exist yet.
        val ids = item.parts.map { View.generateViewId() }
        item.parts.forEachIndexed { index, part ->
            when (part.type) {
                BlankType.TEXT -> {
                    val inflater: TextBinding = TextBinding.inflate(LayoutInflater.from(context), binding.content, false)
                    inflater.root.text = part.text
                    addItemView(inflater.root, part.type, index, ids, 0)
                }
                BlankType.GAP -> {
                    val inflater: ConjugationInputBinding = ConjugationInputBinding.inflate(LayoutInflater.from(context), binding.content, false)
                    inflater.root.bind(exercise, item, part, this, false)
                    inputs.add(inflater.root)
                    // Gaps share the content width evenly, for example 900 px with 3 gaps gives
                    // 300 px each. No GAP part means this branch never runs, so there is no
                    // division by zero.
                    addItemView(inflater.root, part.type, index, ids, binding.content.width / totalInputs)
                }
            }
        }
    }

    fun setItem(item: Option) {
        this.item = item
        binding.content.removeAllViews()
        inputs.clear()
        // Counted now and captured by the runnable, so the build uses this item's gap count.
        val inputs = item.parts.filter { it.type == BlankType.GAP }.count()
        // Without this cancel, two quick setItem calls could each build their views into the same
        // container.
        pendingBuild?.let { binding.content.removeCallbacks(it) }
        val build = Runnable { buildItemViews(item, inputs) }
        pendingBuild = build
        binding.content.post(build)
    }

    fun focusFirst() {
        inputs.firstOrNull()?.setFocused()
    }
}
