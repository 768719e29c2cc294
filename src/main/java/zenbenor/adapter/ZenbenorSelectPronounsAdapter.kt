/*
 * Builds a RecyclerView list for picking pronouns: a title row, then a verb row only when exactly
 * one verb is selected, then one row per pronoun, then a select-all row. buildItems runs once from
 * init to make the flat item list. Each item's type number is the view type that getItemViewType
 * returns and that onCreateViewHolder uses to choose a binding. Clicks on pronoun and select-all
 * rows go to the Listener, and callers redraw a single row through notifyPronounChanged.
 */
package zenbenor.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.zenbenor.ZenbenorConfiguratorViewModel
import app.resources.DrawableIds
import app.resources.Ids
import app.util.Typefaces
import app.util.UiUtils
import io.selvotra.android.base.view.SelvotraTypefaceSpan
import java.util.NoSuchElementException
import viewbinding.FrameBinding
import viewbinding.FrameLabelBinding
import viewbinding.FrameTextBinding
import viewbinding.Verb2Binding

class ZenbenorSelectPronounsAdapter(
    private val context: Context,
    private val pronouns: List<ZenbenorConfiguratorViewModel.Pronoun>,
    private val selectedVerbs: List<ZenbenorConfiguratorViewModel.Verb>,
    val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * onPronounToggled receives the pronoun together with the selection state it should move to,
     * not its current one.
     */
    interface Listener {
        fun onPronounToggled(pronoun: ZenbenorConfiguratorViewModel.Pronoun, isSelected: Boolean)
        fun onSelectAll()
    }

    interface Item {
        /**
         * These numbers are the RecyclerView view types, so each must be unique;
         * onCreateViewHolder returns for the first ItemType whose number matches.
         */
        enum class ItemType(val type: Int) {
            TITLE(1),
            VERB(2),
            PRONOUN(3),
            SELECT_ALL(4)
        }

        val itemType: ItemType
    }

    class TitleItem : Item {
        override val itemType: Item.ItemType
            get() = Item.ItemType.TITLE
    }

    class VerbItem(val verb: ZenbenorConfiguratorViewModel.Verb) : Item {
        override val itemType: Item.ItemType
            get() = Item.ItemType.VERB
    }

    class PronounItem(val pronoun: ZenbenorConfiguratorViewModel.Pronoun) : Item {
        override val itemType: Item.ItemType
            get() = Item.ItemType.PRONOUN
    }

    class SelectAllItem : Item {
        override val itemType: Item.ItemType
            get() = Item.ItemType.SELECT_ALL
    }

    /**
     * items is lateinit with no initializer, so the list set here is kept and is ready before
     * RecyclerView asks for the count.
     */
    init {
        this.buildItems()
    }

    /**
     * Example: three pronouns and one selected verb give Title, Verb, P1, P2, P3, SelectAll, which
     * is 6 rows. With two selected verbs there is no verb row, which leaves 5 rows.
     */
    private fun buildItems() {
        // The explicit Item type argument makes the list hold Item, so title, verb and select-all
        // entries can be inserted later.
        val items = pronouns.map<ZenbenorConfiguratorViewModel.Pronoun, Item> { PronounItem(it) }.toMutableList()
        items.add(0, TitleItem())
        if (selectedVerbs.size == 1) {
            items.add(1, VerbItem(selectedVerbs.first()))
        }
        items.add(SelectAllItem())
        this.items = items
    }

    fun notifyPronounChanged(pronoun: ZenbenorConfiguratorViewModel.Pronoun) {
        // Matches on pronoun.pronoun.id rather than on object identity. If no pronoun row matches,
        // nothing is notified. Rebinding reads the Pronoun stored in the item when it was built,
        // not the argument.
        val itemIndex = items.indexOfFirst {
            (it is PronounItem) && (it.pronoun.pronoun.id == pronoun.pronoun.id)
        }
        if (itemIndex > -1) {
            notifyItemChanged(itemIndex)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType.type
    }

    /**
     * Title and select-all rows have no per-position data. The casts rely on each holder class
     * being created only for its own view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VerbViewHolder) {
            holder.bind(items[position] as VerbItem)
        } else if (holder is PronounViewHolder) {
            holder.bind(items[position] as PronounItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An unknown viewType falls through the loop to the throw below.
        for (itemType in Item.ItemType.values()) {
            if (itemType.type == viewType) {
                when (itemType) {
                    Item.ItemType.TITLE -> return TitleViewHolder(
                        FrameBinding.inflate(
                            LayoutInflater.from(context), parent, false
                        )
                    )
                    Item.ItemType.VERB -> return VerbViewHolder(
                        Verb2Binding.inflate(
                            LayoutInflater.from(context), parent, false
                        )
                    )
                    Item.ItemType.PRONOUN -> return PronounViewHolder(
                        FrameLabelBinding.inflate(
                            LayoutInflater.from(context), parent, false
                        )
                    )
                    Item.ItemType.SELECT_ALL -> return SelectAllViewHolder(
                        FrameTextBinding.inflate(
                            LayoutInflater.from(context), parent, false
                        )
                    )
                }
            }
        }
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }

    private lateinit var items: List<Item>

   inner class PronounViewHolder(private val binding: FrameLabelBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        fun bind(item: PronounItem) {
            // isSelected is read at bind time, and the click handler reports its negation. A row
            // shows the state it had at its last bind until it is notified again.
            val isSelected = item.pronoun.isSelected
            val builder = SpannableStringBuilder()
            builder.append(item.pronoun.pronoun.target)
            // SPAN_EXCLUSIVE_EXCLUSIVE, so this span and the colour span cover only the
            // pronoun text, not the translation appended later.
            builder.setSpan(
                SelvotraTypefaceSpan(Typefaces.FontWeight.TARGET), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // When the row is unselected, the label colour applies only to the parenthesised
            // source, because the span below recolours the pronoun text with
            // unselectedPronounColor.
            if (isSelected) {
                this.binding.label.setTextColor(
                    UiUtils.resolveThemeColor(
                        context, Ids.selectedTextColor
                    )
                )
            } else {
                this.binding.label.setTextColor(
                    UiUtils.resolveThemeColor(
                        context, Ids.unselectedTextColor
                    )
                )
                builder.setSpan(
                    ForegroundColorSpan(
                        UiUtils.resolveThemeColor(
                            context, Ids.unselectedPronounColor
                        )
                    ), 0,
                    builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Produces text such as "target (source)", where only the part before the parenthesis
            // carries the spans.
            builder.append(" (").append(item.pronoun.pronoun.source).append(")")
            this.binding.label.setText(builder)
            this.binding.label.setOnClickListener(
                View.OnClickListener { v ->
                    onPronounClick(
                        item,
                        isSelected,
                        v
                    )
                }
            )
            // The background follows the same isSelected value as the colours.
            this.binding.label.setBackgroundResource(if (!isSelected) DrawableIds.unselectedBackground else DrawableIds.selectedBackground)
        }

        private fun onPronounClick(
            item: PronounItem,
            isSelected: Boolean,
            view: View?
        ) {
            // The adapter changes neither the item nor the row here. The row changes only after
            // the listener updates state and a notify call rebinds it.
            listener.onPronounToggled(item.pronoun, !isSelected)
        }
    }

    inner class TitleViewHolder(binding: FrameBinding) : RecyclerView.ViewHolder(
        binding.getRoot()
    )

    inner class SelectAllViewHolder(binding: FrameTextBinding) : RecyclerView.ViewHolder(
        binding.getRoot()
    ) {
        /**
         * The click listener is set once when the holder is created, because this row is the same
         * at every position.
         */
        init {
            binding.label.setOnClickListener(
                View.OnClickListener {
                    onSelectAllClick(
                        it
                    )
                }
            )
        }

        private fun onSelectAllClick(view: View) {
            listener.onSelectAll()
        }
    }

    inner class VerbViewHolder(private val binding: Verb2Binding) : RecyclerView.ViewHolder(
        binding.getRoot()
    ) {
        /**
         * The verb's target and source go into two separate views, while pronoun rows put both
         * into one label.
         */
        fun bind(item: VerbItem) {
            this.binding.verbText.setText(item.verb.verb.target)
            this.binding.translationText.setText(item.verb.verb.source)
        }
    }

}
