/*
 * Shows a vertical list of conjugation inputs, one row per option of an Exercise, and moves
 * keyboard focus to the first row whose option is not yet answered correctly. setExercise stores
 * the exercise, installs the layout manager, divider and ExerciseAdapter, then schedules a focus
 * pass. Each row's ConjugationExerciseInputs reports back through onAllCorrect, which runs the
 * same focus pass again.
 */
package io.selvotra.android.zenbenor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.guessinput.ListDividerDecoration
import app.logging2.ErrorReporter
import app.util.UiUtils
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.Exercise
import viewbinding.ConstraintBinding
import viewbinding.RecyclerBinding

class ConjugationExerciseView : FrameLayout, ConjugationExerciseInputs.ExerciseListener {
    private val logger = ErrorReporter(ConjugationExerciseView::class.java.simpleName)

    private val binding: RecyclerBinding
    /**
     * Set by setExercise; row holders read it when they are created, so no rows may be created
     * before setExercise has run.
     */
    private lateinit var exercise: Exercise

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        binding = RecyclerBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Called from a row's ConjugationExerciseInputs; moves focus on to the next row still not
     * answered correctly.
     */
    override fun onAllCorrect() {
        focusFirstUnanswered()
    }

    fun setExercise(exercise: Exercise) {
        this.exercise = exercise

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // setExercise may run more than once on the same view, and this check keeps the 16 dp
        // dividers from stacking up.
        if (binding.recyclerView.itemDecorationCount == 0) {
            binding.recyclerView.addItemDecoration(ListDividerDecoration(context, UiUtils.dpToPx(context, 16f)))
        }

        binding.recyclerView.adapter = ExerciseAdapter(exercise.options)
        // The delay lets the list lay out its rows first; before layout,
        // findViewHolderForAdapterPosition returns null and no row would get focus.
        binding.recyclerView.postDelayed(::focusFirstUnanswered, 500L)
    }

    /**
     * Scans options in adapter order and focuses the first one whose isLastCorrect is false. For
     * example, with options [correct, wrong, wrong], row 1 gets focus. If that row has no attached
     * holder, the loop moves on to the next unanswered row. If every option is correct, nothing is
     * focused.
     */
    private fun focusFirstUnanswered() {
        run {
            val adapter = binding.recyclerView.adapter
            if (adapter != null && adapter is ExerciseAdapter) {
                val options = adapter.options
                val count = options.size

                for (i in 0 until count) {
                    val option = options[i]
                    if (!option.isLastCorrect()) {
                        val holder = binding.recyclerView.findViewHolderForAdapterPosition(i)
                        if (holder is ExerciseAdapter.ExerciseItemHolder) {
                            holder.focus()
                            // This returns from focusFirstUnanswered itself, not only from the run
                            // block, so at most one row gets focus.
                            return
                        }
                    }
                }
            }
        }
    }

    inner class ExerciseAdapter(val options: List<Exercise.Option>) : RecyclerView.Adapter<ExerciseAdapter.ExerciseItemHolder>() {

        override fun onBindViewHolder(holder: ExerciseItemHolder, position: Int) {
            holder.bind(options[position])
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseItemHolder {
            val binding = ConstraintBinding.inflate(LayoutInflater.from(context), parent, false)
            return ExerciseItemHolderImpl(binding)
        }

        override fun getItemCount(): Int {
            return options.size
        }

        /**
         * Each holder builds its own ConjugationExerciseInputs from the row binding and the
         * current exercise, with the outer view as listener; bind only swaps in a new option.
         */
        inner class ExerciseItemHolderImpl(private val binding: ConstraintBinding) : ExerciseItemHolder(binding.root) {
            private val optionView = ConjugationExerciseInputs(
                    context,
                    binding,
                    exercise,
                    this@ConjugationExerciseView
            )

            override fun bind(option: Exercise.Option) {
                optionView.setItem(option)
            }

            override fun focus() {
                optionView.focusFirst()
            }
        }

        abstract inner class ExerciseItemHolder(v: View) : RecyclerView.ViewHolder(v) {
            abstract fun bind(option: Exercise.Option)
            abstract fun focus()
        }

    }
}
