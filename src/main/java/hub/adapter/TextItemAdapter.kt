/*
 * Renders each text as a card with a title, an optional description and note, a status icon and a
 * cover icon. A tap on the card sends the item to TextItemListener. setItems replaces the list and
 * redraws every card, which lets CourseCategoryAdapter keep one instance per recycled row.
 */
package hub.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding4.ItemTextBinding
import app.exercise3.CoverIcons
import app.resources.DrawableIds
import texts.model.TextContentViewModel.TextStatus
import texts.model.TextContentViewModel.TextWithStatus

class TextItemAdapter(
    private val context: Context,
    private var items: List<TextWithStatus>,
    private val listener: TextItemListener
) : RecyclerView.Adapter<TextItemAdapter.TextItemViewHolder>() {

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = 0

    override fun onBindViewHolder(holder: TextItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemViewHolder {
        return TextItemViewHolder(ItemTextBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    /**
     * Holds the caller's list as is, with no copy or diff, and then redraws all cards.
     */
    fun setItems(texts: List<TextWithStatus>) {
        items = texts
        notifyDataSetChanged()
    }

    inner class TextItemViewHolder(private val binding: ItemTextBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TextWithStatus) {
            val text = item.text
            binding.title.text = text.title
            // Visibility is set in both branches because holders are recycled. Otherwise a card
            // could keep a description shown for an earlier text, and the note below works the
            // same way.
            if (text.description.isNullOrEmpty()) {
                binding.description.visibility = View.GONE
            } else {
                binding.description.visibility = View.VISIBLE
                binding.description.text = text.description
            }

            if (text.note.isNullOrEmpty()) {
                binding.note.visibility = View.GONE
            } else {
                binding.note.visibility = View.VISIBLE
                binding.note.text = text.note
            }

            binding.root.setOnClickListener {
                listener.onTextClick(item)
            }

            // NONE hides the icon. COMPLETED and IN_PROGRESS pick their drawables, and any other
            // status passes resource id 0.
            if (item.status == TextStatus.NONE) {
                binding.statusIcon.visibility = View.GONE
            } else {
                binding.statusIcon.visibility = View.VISIBLE
                binding.statusIcon.setImageResource(
                    when(item.status) {
                        TextStatus.COMPLETED -> DrawableIds.icTextCompleted
                        TextStatus.IN_PROGRESS -> DrawableIds.icTextInProgress
                        else -> 0
                    }
                )
            }

            // Set on every bind, so a recycled card never keeps an earlier text's cover.
            binding.coverIcon.setImageResource(CoverIcons.getIconResource(text.icon))
        }
    }

    interface TextItemListener {
        fun onTextClick(item: TextWithStatus)
    }
}
