/*
 * Keeps its own ordered list of the selected verbs, seeded at construction from the verbs whose
 * isSelected is true, and shows each one as a row with the verb's source text. toggleVerb brings
 * that list in line with a verb's current isSelected flag, matching verbs by verb.verb.uuid, and
 * sends insert or remove notifications for the affected position. Tapping a row only passes the
 * verb to the listener. The adapter never changes selection itself, so the caller must update
 * isSelected before calling toggleVerb.
 */
package zenbenor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.zenbenor.ZenbenorConfiguratorViewModel.Verb
import viewbinding.SelectedVerbBinding

class VerbsAdapter(
    private val context: Context,
    verbs: List<Verb>,
    val listener: VerbsAdapterListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface VerbsAdapterListener {
        fun onVerbSelected(verb: Verb)
    }

    class SelectedVerb(val verb: Verb)

    /**
     * Insertion order is display order: the initial verbs keep their input order and later
     * selections are appended at the end.
     */
    private val selectedVerbs = arrayListOf<SelectedVerb>()

    init {
        verbs.forEach { if (it.isSelected) selectedVerbs.add(SelectedVerb(it)) }
    }

    // True when the list is not empty and every selected verb is the given one.
    fun containsVerb(verb: Verb): Boolean =
        if (selectedVerbs.isEmpty()) false else selectedVerbs.all { it.verb.verb.uuid == verb.verb.uuid }

    /**
     * Treats verb.isSelected as the target state. A selected verb that is absent is appended, and
     * an unselected verb that is present is removed. Every other case does nothing, so repeated
     * calls are harmless. For example, with 3 rows, selecting a new verb inserts it and notifies
     * position 3.
     */
    fun toggleVerb(verb: Verb) {
        val position = selectedVerbs.indexOfFirst { it.verb.verb.uuid == verb.verb.uuid }

        if (verb.isSelected) {
            if (position == -1) {
                selectedVerbs.add(SelectedVerb(verb))
                notifyItemInserted(selectedVerbs.lastIndex)
            }
        } else {
            if (position > -1) {
                selectedVerbs.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    inner class SelectedVerbViewHolder(
        private val binding: SelectedVerbBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        private fun onItemClick(view: VerbsAdapter, item: SelectedVerb, v: View) =
            view.listener.onVerbSelected(item.verb)

        fun bind(verb: SelectedVerb) = binding.run {
            translation.text = verb.verb.verb.source

            // The listener captures the SelectedVerb given at bind time, and each rebind replaces
            // it.
            container.setOnClickListener { v -> onItemClick(this@VerbsAdapter, verb, v) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        SelectedVerbBinding.inflate(LayoutInflater.from(context), parent, false)
            .let(::SelectedVerbViewHolder)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SelectedVerbViewHolder -> holder.bind(selectedVerbs[position])
        }
    }

    /**
     * There is only one row type, so onBindViewHolder has a single branch.
     */
    override fun getItemViewType(position: Int): Int = 0

    override fun getItemCount(): Int = selectedVerbs.size
}
