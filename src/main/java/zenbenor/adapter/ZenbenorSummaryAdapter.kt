/*
 * Flattens a conjugation summary into one RecyclerView list of tense headers, verb rows and
 * pronoun rows, and highlights the rows tied to the current playback step. The init block walks
 * tenses, verbs and pronouns in nesting order, building items and gathering each verb's playable
 * audios into one list shared by that verb's rows. setSelected stores the new step, then asks
 * RecyclerView to rebind only the rows whose audio matches the old or new step. The view holders
 * read that stored step while binding. Tapping a verb row that has audio hands its whole audio
 * list to the listener.
 */
package zenbenor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.zenbenor.ZenbenorSummaryViewModel.AudioStep
import app.zenbenor.ZenbenorSummaryViewModel.ConjugationAudio
import app.resources.DrawableIds
import io.selvotra.android.zenbenor.model.ConjugationSummaryData
import viewbinding.PronounBinding
import viewbinding.Tense2Binding
import viewbinding.VerbBinding

class ZenbenorSummaryAdapter(
    private val context: Context,
    data: ConjugationSummaryData,
    val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun playAudios(audios: List<ConjugationAudio>)
    }

    interface Item {
        val viewType: ViewType

        /**
         * These ints are what getItemViewType returns, and onCreateViewHolder maps them back to an
         * enum value.
         */
        enum class ViewType(val type: Int) {
            TENSE(1), VERB(2), PRONOUN(3)
        }
    }

    /**
     * Flat list in display order, so an index here is the adapter position passed to
     * notifyItemChanged and onBindViewHolder.
     */
    private val items = ArrayList<Item>()
    /**
     * Current playback step read by the view holders; null means no row is highlighted.
     */
    private var selected: AudioStep? = null

    /**
     * Both sides must be non-null and all four fields must agree, so a row with no audio never
     * counts as selected.
     */
    private fun areEquivalent(a: ConjugationAudio?, b: ConjugationAudio?): Boolean {
        return (a != null && b != null && a.audioHash == b.audioHash && a.voiceUuid == b.voiceUuid
                && a.tenseId == b.tenseId && a.verbUuid == b.verbUuid)
    }

    /**
     * Returns null and adds nothing when the hash or voice is missing; otherwise it appends to
     * list. Because one list is shared by a verb and its pronouns, a verb with audio plus two of
     * three pronouns with audio gives a list of three, verb first.
     */
    private fun createAudio(list: ArrayList<ConjugationAudio>, tenseId: String, verbUuid: String, voiceUuid: String?, audioHash: String?): ConjugationAudio? {
        if (audioHash == null || voiceUuid == null) return null

        val item = ConjugationAudio(tenseId, verbUuid, voiceUuid, audioHash)
        list.add(item)
        return item
    }

    init {
        data.tenses.map { tense ->
            this.items.add(TenseItem(tense.tense))

            tense.verbs.map { verb ->
                val audioItems = ArrayList<ConjugationAudio>()
                // The VerbItem keeps this same list object, so the pronoun audios added in the
                // loop below also end up in its audios.
                this.items.add(VerbItem(verb.verb, createAudio(audioItems, tense.id, verb.uuid, verb.note, verb.hint), audioItems))

                verb.pronouns.map { pronoun ->
                    this.items.add(PronounItem(pronoun.pronoun, pronoun.isAlternative, createAudio(audioItems, tense.id, verb.uuid, pronoun.note, pronoun.subtitle)))
                }
            }
        }
    }

    // Refresh the first item that shows the given [audio]
    private fun refreshAudio(audio: ConjugationAudio) {
        // Linear scan that notifies only the first matching row; a later row holding an equivalent
        // audio is not rebound here.
        for ((index, item) in this.items.withIndex()) {
            if (item is VerbItem && areEquivalent(item.audio, audio)) {
                notifyItemChanged(index)
                return
            } else if (item is PronounItem && areEquivalent(item.audio, audio)) {
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * selected must be assigned before any refresh, since the rebind reads it. The old audio's row
     * is refreshed to clear its highlight and the new one to draw it. The verb dot rows are
     * touched only when the verb actually changes.
     */
    fun setSelected(sel: AudioStep?) {
        val old = this.selected
        this.selected = sel

        old?.audio?.let {
            refreshAudio(it)
        }
        sel?.audio?.let {
            refreshAudio(it)
        }

        // Select dot
        if (!areEquivalent(old?.verb, sel?.verb)) {
            old?.verb?.let {
                refreshAudio(it)
            }
            sel?.verb?.let {
                refreshAudio(it)
            }
        }
    }

    override fun getItemCount() = this.items.size

    override fun getItemViewType(position: Int): Int {
        return this.items[position].viewType.type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TenseViewHolder -> holder.bind(this.items[position] as TenseItem)
            is VerbViewHolder -> holder.bind(this.items[position] as VerbItem)
            is PronounViewHolder -> holder.bind(this.items[position] as PronounItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType always comes from getItemViewType, so first finds one of the three values.
        return when (Item.ViewType.values().first { vt -> vt.type == viewType }) {
            Item.ViewType.TENSE -> return TenseViewHolder(Tense2Binding.inflate(LayoutInflater.from(this.context), parent, false))
            Item.ViewType.VERB -> return VerbViewHolder(VerbBinding.inflate(LayoutInflater.from(this.context), parent, false))
            Item.ViewType.PRONOUN -> return PronounViewHolder(PronounBinding.inflate(LayoutInflater.from(this.context), parent, false))
        }
    }

    inner class TenseViewHolder(
        private val binding: Tense2Binding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TenseItem) {
            this.binding.tenseName.text = item.name
        }
    }

    class TenseItem(val name: String): Item {
        override val viewType = Item.ViewType.TENSE
    }

    inner class VerbViewHolder(
        private val binding: VerbBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: VerbItem) {
            this.binding.verbName.text = item.verb
            // Both branches reset the click listener and enabled state, because a recycled holder
            // may still carry them from another verb.
            val empty = item.audios.isEmpty()
            if (!empty) {
                this.binding.audioDot.visibility = View.VISIBLE
                this.binding.verbLayout.setOnClickListener { listener.playAudios(item.audios) }
                this.binding.verbLayout.isEnabled = true
            } else {
                this.binding.audioDot.visibility = View.GONE
                this.binding.verbLayout.setOnClickListener(null)
                this.binding.verbLayout.isEnabled = false
            }
            // The dot tracks the selected verb, while the background below tracks the exact
            // selected audio, so one row can show either, both or neither.
            if (areEquivalent(item.audio, this@ZenbenorSummaryAdapter.selected?.verb)) {
                this.binding.audioDot.setImageResource(DrawableIds.ic_audio_dot_selected)
            } else {
                this.binding.audioDot.setImageResource(DrawableIds.ic_audio_dot)
            }
            if (areEquivalent(item.audio, this@ZenbenorSummaryAdapter.selected?.audio)) {
                this.binding.verbLayout.setBackgroundResource(DrawableIds.bg_audio_selected)
            } else {
                this.binding.verbLayout.setBackgroundResource(DrawableIds.bg_verb_default)
            }
        }
    }

    /**
     * audio is the verb's own recording or null; audios holds the verb's and its pronouns'
     * recordings in row order and may be non-empty even when audio is null.
     */
    class VerbItem(val verb: String, val audio: ConjugationAudio?, val audios: List<ConjugationAudio>) : Item {
        override val viewType = Item.ViewType.VERB
    }

    inner class PronounViewHolder(
        private val binding: PronounBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PronounItem) {
            this.binding.pronounName.text = item.pronoun
            this.binding.resultIcon.setImageResource(if (item.isCorrect) DrawableIds.ic_answer_correct else DrawableIds.ic_answer_incorrect)

            if (areEquivalent(item.audio, this@ZenbenorSummaryAdapter.selected?.audio)) {
                this.binding.pronounName.setBackgroundResource(DrawableIds.bg_audio_selected)
            } else {
                // Clearing to null drops a highlight left by this recycled holder's previous
                // binding.
                this.binding.pronounName.background = null
            }
        }
    }

    class PronounItem(val pronoun: String, val isCorrect: Boolean, val audio: ConjugationAudio?) : Item {
        override val viewType = Item.ViewType.PRONOUN
    }
}
