/*
 * Lists the choices of one exercise question, each shown as the question's context sentence with
 * that choice put in place of the target word and highlighted. When a row is clicked, the choice
 * is appended to the question's answers, the listener is told, and every row is rebound. The row
 * holding the question's first answer then gets a correct or wrong mark and background, and rows
 * accept clicks until that first answer is correct.
 */
package exercise.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ChoiceItemBinding
import io.selvotra.android.business.model.CourseSession.Choice
import io.selvotra.android.business.model.CourseSession.ExerciseItem
import app.model.ParsedContext
import app.resources.Colors
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import java.util.Locale

class WordChoiceAdapter(
    private val context: Context,
    private val question: ExerciseItem,
    private val listener: ChoiceListener) :
    RecyclerView.Adapter<WordChoiceAdapter.ChoiceViewHolder>() {

    private val choices = ArrayList<ChoiceItem>()

    init {
        // Choices are copied once, in the question's order, so later changes to question.choices
        // do not reach this list.
        for (choice in question.choices) {
            this.choices.add(ChoiceItem(choice))
        }
    }

    override fun getItemCount(): Int {
        return choices.size
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        holder.bind(choices[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val binding = ChoiceItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ChoiceViewHolder(binding)
    }

    /**
     * Rebuilds the sentence piece by piece, keeping each piece's leading and trailing text, and
     * swaps only the current piece's word for the choice. Pieces ("", "The", " ") and ("", "cat",
     * ".") with "cat" current and choice "dog" give "The dog." with "dog" coloured and underlined.
     */
    private fun buildHighlightedText(ctx: List<ParsedContext>, choice: String): Spannable {
        val builder = SpannableStringBuilder()
        for (o in ctx) {
            builder.append(o.begin)
            if (o.current) {
                // The spans begin at start, so they cover only the inserted choice.
                // EXCLUSIVE_EXCLUSIVE stops later appends from growing the spans.
                val start = builder.length
                builder.append(this.matchCase(o.word, choice))
                builder.setSpan(ForegroundColorSpan(UiUtils.resolveThemeColor(context, Ids.highlightColor)), start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(UnderlineSpan(), start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            else {
                builder.append(o.word)
            }
            builder.append(o.end)
        }
        return builder
    }

    // Gives the choice the same first-letter case as the original word
    private fun matchCase(orig: String, choice: String): String {
        // If either word is empty, the choice is returned as it is. Only the first character
        // changes, using the root locale: "Cat" with "dog" gives "Dog", and "cat" with "Dog" gives
        // "dog".
        val origUpper = orig.firstOrNull()?.isUpperCase() ?: return choice
        val choiceUpper = choice.firstOrNull()?.isUpperCase() ?: return choice
        if (origUpper != choiceUpper && choice.isNotEmpty()) {
            val c = choice[0].toString()
            val first = if (origUpper) c.uppercase(Locale.ROOT) else c.lowercase(Locale.ROOT)
            return first + choice.substring(1)
        }
        return choice
    }

    interface ChoiceListener {
        fun onChoiceSelected(question: ExerciseItem, choice: ChoiceItem)
    }

    class ChoiceItem(internal val choice: Choice)

    inner class ChoiceViewHolder internal constructor(private val binding: ChoiceItemBinding) : RecyclerView.ViewHolder(binding.root) {

        internal fun bind(item: ChoiceItem) {
            val answer = question.firstAnswer
            // Only the row whose choice equals the first answer is marked; every other row is
            // reset, which also clears marks left on recycled views.
            if (answer == item.choice) {
                binding.check.visibility = View.VISIBLE
                if (answer?.isCorrect == true) {
                    binding.check.setImageDrawable(UiUtils.getTintedDrawable(context, DrawableIds.checkMark, context.resources.getColor(Colors.correctColor)))
                    binding.container.setBackgroundResource(DrawableIds.correctBackground)
                }
                else {
                    binding.check.setImageResource(DrawableIds.wrongMark)
                    binding.container.setBackgroundResource(DrawableIds.wrongBackground)
                }
            }
            else {
                binding.check.visibility = View.INVISIBLE
                binding.container.setBackgroundResource(DrawableIds.defaultBackground)
            }

            val ctx = this@WordChoiceAdapter.question.question.parsedContext
            binding.text.text = this@WordChoiceAdapter.buildHighlightedText(ctx, item.choice.text)
            binding.container.setOnClickListener { onChoiceClicked(this@WordChoiceAdapter, item, it) }
            // Rows stay clickable while there is no answer or the first answer is wrong, and all
            // of them become disabled once it is correct.
            binding.container.isEnabled = answer == null || !answer.isCorrect
        }

        private fun onChoiceClicked(adapter: WordChoiceAdapter, item: ChoiceItem, view: View) {
            // The choice is recorded before the listener runs, so the listener already sees it
            // among the question's answers.
            adapter.question.answers.add(item.choice)
            adapter.listener.onChoiceSelected(adapter.question, item)
            // Every row is rebound, not just the clicked one, because the marks and enabled state
            // of all rows depend on the answers.
            for (i in adapter.choices.indices) {
                adapter.notifyItemChanged(i)
            }
        }
    }
}
