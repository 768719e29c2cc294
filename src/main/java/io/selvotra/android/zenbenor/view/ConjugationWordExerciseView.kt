/*
 * Shows a fill-in-the-blank conjugation exercise where words are dragged from a shared button view
 * onto gaps in sentence rows. setExercise binds that button view to the exercise and to the
 * hosting activity's container and scroll view, then fills the list with one DragAdapter row per
 * option. Each row turns GAP parts into word targets and TEXT parts into text views. Drag events
 * on the row root are passed to the ConjugationDragLayout carried as the drag's local state. The
 * button view calls back onDragStarted and onOptionSelected, which change the highlighting of
 * targets in visible rows.
 */
package io.selvotra.android.zenbenor.view

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.guessinput.ListDividerDecoration
import app.logging2.ErrorReporter
import app.util.UiUtils
import io.selvotra.android.zenbenor.activity.ZenbenorExerciseActivity
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.BlankType
import io.selvotra.android.zenbenor.model.ZenbenorExerciseViewModel.Exercise
import viewbinding.ButtonListBinding
import viewbinding.DoubleTextBinding
import viewbinding.LinearBinding
import viewbinding.WordTargetBinding

class ConjugationWordExerciseView : FrameLayout, ConjugationExerciseButtonView.ButtonListener {
    private val logger = ErrorReporter(ConjugationWordExerciseView::class.java.simpleName)

    private val binding: ButtonListBinding
    private lateinit var exercise: Exercise

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        binding = ButtonListBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Finds the row whose option has the same pronounId and calls hideHints on it, which
     * highlights that row's correct targets. Only a row with an attached holder is updated.
     */
    override fun onOptionSelected(option: Exercise.Option) {
        val adapter = binding.recyclerView.adapter
        if (adapter != null && adapter is DragAdapter) {
            val index = adapter.indexOfOption(option)

            if (index != -1) {
                val holder = binding.recyclerView.findViewHolderForAdapterPosition(index)
                if (holder is DragAdapter.DragItemHolder) {
                    holder.hideHints()
                }
            }
        }
    }

    /**
     * When a new drag starts, calls showHints on every visible row, which unhighlights each of its
     * targets.
     */
    override fun onDragStarted() {
        val adapter = binding.recyclerView.adapter
        if (adapter != null) {
            val count = adapter.itemCount
            var i = 0

            while (i < count) {
                val holder = binding.recyclerView.findViewHolderForAdapterPosition(i)
                if (holder is DragAdapter.DragItemHolder) {
                    holder.showHints()
                }
                ++i
            }
        }
    }

    fun setExercise(exercise: Exercise) {
        this.exercise = exercise

        // This view only works inside ZenbenorExerciseActivity. Any other host context makes
        // these casts throw.
        binding.button.bind(
                exercise,
                (context as ZenbenorExerciseActivity).getContainer(),
                (context as ZenbenorExerciseActivity).getScrollView(),
                this
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // setExercise may run more than once, and this check keeps the 16 dp dividers from
        // stacking up.
        if (binding.recyclerView.itemDecorationCount == 0) {
            binding.recyclerView.addItemDecoration(ListDividerDecoration(context, UiUtils.dpToPx(context, 16f)))
        }
        binding.recyclerView.adapter = DragAdapter(exercise.options)
    }

    inner class DragAdapter(private val options: List<Exercise.Option>) : RecyclerView.Adapter<DragAdapter.DragItemHolder>() {

        /**
         * Matches by pronounId rather than by object identity and returns the first match's
         * position. For example, with pronoun ids [a, b, c] and an option with b, it returns 1; if
         * nothing matches, it returns -1.
         */
        fun indexOfOption(option: Exercise.Option): Int {
            var index = 0
            options.forEach {
                if (it.pronounId == option.pronounId) {
                    return index
                }
                index++
            }
            return -1
        }

        override fun onBindViewHolder(holder: DragItemHolder, position: Int) {
            holder.bind(options[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragItemHolder {
            val binding = LinearBinding.inflate(LayoutInflater.from(context), parent, false)
            return DragItemHolderImpl(binding)
        }

        override fun getItemCount(): Int {
            return options.size
        }

        inner class DragItemHolderImpl(private val binding: LinearBinding) : DragItemHolder(binding.root) {
            private val targets = ArrayList<ConjugationExerciseWordTargetView>()

            override fun bind(option: Exercise.Option) {
                // first remove previous views
                binding.content.removeAllViews()
                targets.clear()
                for (part in option.parts) {
                    when (part.type) {
                        BlankType.GAP -> {
                            // Inflating with attach set to true adds each view to content in part
                            // order, so targets stays in the same order as the GAP parts.
                            val vB = WordTargetBinding.inflate(LayoutInflater.from(context), binding.content, true)
                            // Tapping the gap calls revealGap, which starts a drag from the button
                            // view toward this row's targets.
                            vB.wordTarget.bind(
                                    option,
                                    part,
                                    ::revealGap
                            )
                            targets.add(vB.wordTarget)
                        }
                        BlankType.TEXT -> {
                            val vB = DoubleTextBinding.inflate(LayoutInflater.from(context), binding.content, true)
                            vB.textView.text = part.text
                        }
                    }
                }
                // The listener is replaced on every bind and captures that bind's option.
                // Returning false, as happens for a correctly answered row or a foreign drag,
                // tells the system this row does not take part in that drag.
                binding.root.setOnDragListener { view, event ->
                    if (option.isLastCorrect()) {
                        // since it is already correcntly filled in no reason to animate
                        return@setOnDragListener false
                    }

                    // localState is whatever object was passed when the drag was started; any
                    // other type makes the row ignore the drag.
                    val wordDragLayout = event.localState as? ConjugationDragLayout
                    if (wordDragLayout == null) {
                        return@setOnDragListener false
                    }

                    when (event.action) {
                        DragEvent.ACTION_DROP -> {
                            // The drop hands all of this row's targets to the drag layout, which
                            // decides where the word lands.
                            wordDragLayout.onDragDropped(targets)
                        }
                        // Leaving the row plays the negative feedback on each target, and entering
                        // it plays the positive one.
                        DragEvent.ACTION_DRAG_EXITED -> {
                            targets.forEach {
                                it.playFeedbackAnimation(false)
                            }
                        }
                        DragEvent.ACTION_DRAG_ENTERED -> {
                            targets.forEach {
                                it.playFeedbackAnimation(true)
                            }
                        }
                        DragEvent.ACTION_DRAG_LOCATION -> {
                            // The event coordinates are relative to the row root, so the root is
                            // passed along with them.
                            wordDragLayout.showWordsAt(binding.root, event.x.toInt(), event.y.toInt())
                        }
                    }
                    // Every other action, including the drag start, returns true so the row keeps
                    // receiving events for this drag.
                    true
                }
            }

            private fun revealGap() {
                // The outer binding is named explicitly because this holder's own binding field
                // shadows it.
                this@ConjugationWordExerciseView.binding.button.startDragWithTargets(targets)
            }

            override fun hideHints() {
                targets.forEach {
                    it.highlightCorrect()
                }
            }

            override fun showHints() {
                targets.forEach {
                    it.unhighlight()
                }
            }
        }

        abstract inner class DragItemHolder(v: View) : RecyclerView.ViewHolder(v) {
            abstract fun bind(option: Exercise.Option)
            abstract fun hideHints()
            abstract fun showHints()
        }

    }

}
