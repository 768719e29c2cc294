/*
 * Builds a fixed summary list from a course session: a title row, then the practice choices of
 * each exercise as word rows, with a separator row between consecutive exercises. The list is
 * assembled once in the constructor and not changed afterwards, so each row's view type is read
 * from its stored item, and onCreateViewHolder turns that type into the matching inflated layout.
 * Only word rows receive data when bound; title and separator rows show their layout as inflated.
 */
package exercise.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.SeparatorItemBinding
import databinding.TitleItemBinding
import databinding.WordItemBinding
import io.selvotra.android.business.model.CourseSession
import app.model.ConfusionExerciseChoice

class ConfusionExerciseSummaryAdapter(private val context: Context, exercise: CourseSession) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: MutableList<SummaryItem> = ArrayList()

    init {
        this.items.add(HeaderItem())

        // The session's content, its exercise list and each practice entry are asserted non-null,
        // so a null at any of these levels throws while the adapter is being constructed.
        val content = exercise.content!!

        val exercises = content.exercises!!
        for (i in exercises.indices) {
            val e = exercises[i]
            for (ce in e.practice) {
                this.items.add(WordItem(ce!!))
            }
            // A separator goes only between exercises: with two exercises holding two and one
            // practice entries, the list is header, word, word, separator, word, five items in
            // all.
            if (i < exercises.size - 1) {
                this.items.add(SeparatorItem())
            }
        }
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun getItemViewType(position: Int): Int {
        return this.items[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because only WordItem reports view type 2, and type 2 is the only one
        // that creates a WordViewHolder.
        if (holder is WordViewHolder) {
            holder.bind(this.items[position] as WordItem)
        }
    }

    // View types: 1 = header, 2 = word, 3 = separator
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val binding = TitleItemBinding.inflate(LayoutInflater.from(this.context), parent, false)
                TitleViewHolder(binding)
            }
            2 -> {
                val binding = WordItemBinding.inflate(LayoutInflater.from(this.context), parent, false)
                WordViewHolder(binding)
            }
            3 -> {
                val binding = SeparatorItemBinding.inflate(LayoutInflater.from(this.context), parent, false)
                SeparatorViewHolder(binding)
            }
            else -> throw IllegalArgumentException("View type: $viewType")
        }
    }

    internal interface SummaryItem {
        val viewType: Int
    }

    internal class HeaderItem : SummaryItem {
        override val viewType: Int
            get() = 1
    }

    internal class WordItem(val choice: ConfusionExerciseChoice) : SummaryItem {

        override val viewType: Int
            get() = 2
    }

    internal class SeparatorItem : SummaryItem {
        override val viewType: Int
            get() = 3
    }

    internal inner class SeparatorViewHolder(binding: SeparatorItemBinding) : RecyclerView.ViewHolder(binding.root)

    internal inner class TitleViewHolder(binding: TitleItemBinding) : RecyclerView.ViewHolder(binding.root)

    internal inner class WordViewHolder(private val binding: WordItemBinding) : RecyclerView.ViewHolder(binding.root) {

        internal fun bind(item: WordItem) {
            binding.formText.text = item.choice.form
            binding.formTranslationText.text = item.choice.formTranslation
            binding.contextView.setXml(item.choice.context)
        }
    }
}
