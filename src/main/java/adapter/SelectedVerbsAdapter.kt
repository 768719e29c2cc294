package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import app.zenbenor.ZenbenorConfiguratorViewModel
import viewbinding.SelectedVerbBinding

/**
 * The verb drill's list of verbs to pick from (all verbs, or only the user's when my-verbs is on).
 * A tap on a selected verb reports onVerbSelected, on any other onVerbDeselected; the view model
 * changes the state and add() redraws the row.
 */
class SelectedVerbsAdapter(
    private val context: Context,
    private val data: ZenbenorConfiguratorViewModel.Data,
    val listener: SelectedVerbsAdapterListener,
) : RecyclerView.Adapter<SelectedVerbsAdapter.VerbViewHolder>() {
    interface SelectedVerbsAdapterListener {
        fun onVerbSelected(verb: ZenbenorConfiguratorViewModel.Verb)
        fun onVerbDeselected(verb: ZenbenorConfiguratorViewModel.Verb)
    }

    private val verbs = data.getVerbs(false)

    fun add(verb: ZenbenorConfiguratorViewModel.Verb) {
        val position = verbs.indexOf(verb)
        if (position > -1) notifyItemChanged(position)
    }

    fun clear() {
        data.selectedVerbs.forEach { listener.onVerbSelected(it) }
    }

    inner class VerbViewHolder(private val binding: SelectedVerbBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(verb: ZenbenorConfiguratorViewModel.Verb) {
            binding.translation.text = verb.verb.target
            binding.container.setBackgroundResource(
                if (verb.isSelected) DrawableIds.selectedBackground else DrawableIds.unselectedBackground
            )
            binding.container.setOnClickListener {
                if (verb.isSelected) listener.onVerbSelected(verb) else listener.onVerbDeselected(verb)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerbViewHolder =
        VerbViewHolder(SelectedVerbBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: VerbViewHolder, position: Int) = holder.bind(verbs[position])

    override fun getItemCount(): Int = verbs.size
}
