/*
 * Turns the tenses and selected verbs into a flat list of rows for a RecyclerView. The list holds
 * a title, then a verb header only when exactly one verb is selected, then for each groupId of
 * enabled tenses a subtitle followed by that group's tenses. Each Item reports a ViewType whose
 * int code feeds both getItemViewType and onCreateViewHolder, so the two stay in step. Tense rows
 * pass row taps and label taps to the Listener without changing any Tense. The caller then updates
 * the tense and calls notifyTenseChanged so the row is drawn again. The row list is built once,
 * during init.
 */
package zenbenor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.zenbenor.ZenbenorConfiguratorViewModel.Tense
import app.zenbenor.ZenbenorConfiguratorViewModel.Verb
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import viewbinding.SubtitleBinding
import viewbinding.TenseBinding
import viewbinding.TitleBinding
import viewbinding.VerbBinding

class ZenbenorSelectTensesAdapter(
    private val context: Context,
    private val tenses: List<Tense>,
    private val selectedVerbs: List<Verb>,
    val listener: Listener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface Listener {
        fun onTenseClicked(tense: Tense)

        fun onTenseCheckedChanged(tense: Tense, selected: Boolean)
    }

    interface Item {
        val viewType: ViewType

        /**
         * Each code maps to exactly one view holder class in onCreateViewHolder. The codes must
         * stay unique because lookup uses the first match.
         */
        enum class ViewType(val type: Int) {
            TITLE(1),
            VERB(2),
            SUBTITLE(3),
            TENSE(4),
        }
    }

    class TitleItem : Item {
        override val viewType: Item.ViewType
            get() = Item.ViewType.TITLE
    }

    class TenseItem(val tense: Tense) : Item {
        override val viewType: Item.ViewType
            get() = Item.ViewType.TENSE
    }

    class VerbItem(val verb: Verb) : Item {
        override val viewType: Item.ViewType
            get() = Item.ViewType.VERB
    }

    class SubTitleItem(val subtitle: String) : Item {
        override val viewType: Item.ViewType
            get() = Item.ViewType.SUBTITLE
    }

    private lateinit var items: List<Item>

    init {
        buildItems()
    }

    /**
     * groupBy keeps groups in the order their groupId first appears, and keeps tense order within
     * each group. Each subtitle uses the groupTarget of the group's first tense. For example, with
     * one selected verb, enabled tenses A(g1), B(g2), C(g1) give Title, Verb, Subtitle(g1), A, C,
     * Subtitle(g2), B. Disabled tenses are dropped before grouping, so a group with no enabled
     * tense gets no subtitle. With zero or several selected verbs, the Verb row is left out.
     */
    private fun buildItems() = also {
        val items = mutableListOf<Item>(TitleItem())
        if (selectedVerbs.size == 1) {
            items.add(VerbItem(selectedVerbs.first()))
        }
        items.addAll(
            tenses.filter { it.tense.enabled }.groupBy { it.tense.groupId }.flatMap { entry ->
                listOf(SubTitleItem(entry.value.first().tense.groupTarget)) +
                        entry.value.map(::TenseItem)
            },
        )
        this.items = items
    }

    /**
     * Searches only TenseItems, matching on tense.tense.id. A tense that has no row, such as a
     * disabled one, triggers no notification. The rebind reads isSelected from the Tense object
     * held in items.
     */
    fun notifyTenseChanged(tense: Tense) {
        items.indexOfFirst { (it as? TenseItem)?.tense?.tense?.id == tense.tense.id }.takeIf { it > -1 }
            ?.let(::notifyItemChanged)
    }

    inner class TitleViewHolder(binding: TitleBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class VerbViewHolder(
        private val binding: VerbBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: VerbItem) = binding.run {
            infinitiveText.text = item.verb.verb.target
            translationText.text = item.verb.verb.source
        }
    }

    inner class SubtitleViewHolder(
        private val binding: SubtitleBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SubTitleItem) = binding.run {
            subtitleText.text = item.subtitle
        }
    }

    inner class TenseViewHolder(
        private val binding: TenseBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * A container tap reports only the tense and carries no selection state.
         */
        private fun onTenseClickedRow(adapter: ZenbenorSelectTensesAdapter, item: TenseItem, v: View) =
            adapter.listener.onTenseClicked(item.tense)

        /**
         * isSelected is the value captured at bind time, so its negation is the state the user is
         * asking for. For example, tapping an unselected label reports true.
         */
        private fun onCheckedChange(
            adapter: ZenbenorSelectTensesAdapter,
            item: TenseItem,
            isSelected: Boolean,
            v: View,
        ) = adapter.listener.onTenseCheckedChanged(item.tense, isSelected.not())

        fun bind(item: TenseItem) = binding.run {
            // Text colour and background both depend on this one flag, so they always agree.
            val isSelected = item.tense.isSelected
            label.setTextColor(
                if (isSelected) {
                    UiUtils.resolveThemeColor(context, Ids.selectedTextColor)
                } else {
                    UiUtils.resolveThemeColor(context, Ids.unselectedTextColor)
                },
            )
            label.text = item.tense.tense.nameTarget
            label.setOnClickListener { v -> onCheckedChange(this@ZenbenorSelectTensesAdapter, item, isSelected, v) }
            label.setBackgroundResource(
                if (isSelected.not()) DrawableIds.unselectedBackground else DrawableIds.selectedBackground
            )
            container.setOnClickListener { v -> onTenseClickedRow(this@ZenbenorSelectTensesAdapter, item, v) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (Item.ViewType.values().first { it.type == viewType }) {
            Item.ViewType.TITLE -> TitleBinding.inflate(LayoutInflater.from(context), parent, false)
                .let(::TitleViewHolder)

            Item.ViewType.VERB -> VerbBinding.inflate(LayoutInflater.from(context), parent, false)
                .let(::VerbViewHolder)

            Item.ViewType.TENSE -> TenseBinding.inflate(LayoutInflater.from(context), parent, false)
                .let(::TenseViewHolder)

            Item.ViewType.SUBTITLE -> SubtitleBinding.inflate(LayoutInflater.from(context), parent, false)
                .let(::SubtitleViewHolder)
        }


    /**
     * Each cast relies on the holder's view type having come from the item at this position. The
     * title row has fixed content and needs no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VerbViewHolder -> holder.bind(items[position] as VerbItem)
            is TenseViewHolder -> holder.bind(items[position] as TenseItem)
            is SubtitleViewHolder -> holder.bind(items[position] as SubTitleItem)
        }
    }

    override fun getItemViewType(position: Int): Int = items[position].viewType.type

    override fun getItemCount(): Int = items.size
}
