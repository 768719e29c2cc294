/*
 * Shows a mixed list of card rows, category headings and an excluded-cards header and toggle in a
 * RecyclerView, choosing a view holder per item by the numeric code of its ItemType. setItems must
 * supply the list before anything is shown. Each holder fills its views from its item in bind and
 * wires click handlers that change the item itself (excluded, expanded or shown state). Card rows
 * then ask the adapter to redraw one position, which they find in the shared list with indexOf.
 */
package app.cards

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cards.binding.CategoryBinding
import app.cards.binding.ExcludedHeaderBinding
import app.cards.binding.ExcludedToggleBinding
import app.cards.binding.KnownCardBinding
import app.cards.binding.NewCardBinding
import app.resources.Colors
import app.resources.DrawableIds
import app.resources.Ids
import app.strings.StringIds
import app.util.UiUtils
import pelnoto.BribeVoViewModel.CardCategory
import pelnoto.BribeVoViewModel.CardItem
import pelnoto.BribeVoViewModel.CategoryItem
import pelnoto.BribeVoViewModel.ExcludedCardsToggle
import pelnoto.BribeVoViewModel.ListItem

class CardListAdapter(private val context: Context) : RecyclerView.Adapter<CardListAdapter.ItemViewHolder>() {

    /**
     * Null until setItems is first called; getItemCount reports 0 meanwhile, so the !! reads below
     * run only after a list has been set.
     */
    private var items: List<ListItem>? = null

    override fun getItemViewType(position: Int): Int {
        return items!![position].type.type
    }

    /**
     * Every row is rebound on each call, since no per-item change is computed; the lint
     * suppression covers that full refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Maps the code from getItemViewType back to its ItemType; first throws if no ItemType has
     * that code.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (ListItem.ItemType.values().first { it.type == viewType }) {
            ListItem.ItemType.CARD_NEW -> NewCardViewHolder(NewCardBinding.inflate(LayoutInflater.from(context), parent, false))
            ListItem.ItemType.CARD_KNOWN -> KnownCardViewHolder(KnownCardBinding.inflate(LayoutInflater.from(context), parent, false))
            ListItem.ItemType.EXCLUDED_CARDS_HEADER -> HeaderViewHolder(ExcludedHeaderBinding.inflate(LayoutInflater.from(context), parent, false))
            ListItem.ItemType.EXCLUDED_CARDS_TOGGLE -> ToggleViewHolder(ExcludedToggleBinding.inflate(LayoutInflater.from(context), parent, false))
            ListItem.ItemType.CARDS_CATEGORY -> StatusViewHolder(CategoryBinding.inflate(LayoutInflater.from(context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items!![position])
    }

    abstract class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        abstract fun bind(item: ListItem)
    }

    inner class NewCardViewHolder(private val binding: NewCardBinding) : ItemViewHolder(binding.root) {
        override fun bind(item: ListItem) {
            val card = item as CardItem

            binding.numberText.text = card.position.toString()
            binding.wordText.text = card.card.form
            binding.sentenceText.text = card.card.context
            binding.translationText.text = card.card.formTranslation
            binding.sentenceTranslationText.text = card.card.contextTranslation
            // A missing comment becomes empty text so a recycled row does not keep the previous
            // card's comment.
            binding.commentText.text = card.card.formTranslationComment ?: ""

            // Sets arrow angle and details visibility directly, without animation, so a recycled
            // row matches the item's current expanded state; 90 and 270 are the same angles
            // onExpandClick animates to.
            if (card.expanded) {
                binding.expandArrow.rotation = 90f
                binding.detailsLayout.visibility = View.VISIBLE
            } else {
                binding.expandArrow.rotation = 270f
                binding.detailsLayout.visibility = View.GONE
            }

            binding.expandArrow.setOnClickListener { onExpandClick(card, this, it) }

            // The position is found once here by equality and captured by the listeners below;
            // indexOf returns the first equal item, or -1 if the card is not in the list.
            val i = items!!.indexOf(card)

            binding.numberText.setOnClickListener { onFirstActionClick(card, this@CardListAdapter, i, it) }
            binding.excludedIcon.setOnClickListener { onSecondActionClick(card, this@CardListAdapter, i, it) }

            // INVISIBLE rather than GONE keeps the hidden view's space, so swapping number and
            // icon does not shift the row; since both views toggle exclusion, whichever one is
            // showing acts as the toggle.
            if (card.excluded) {
                binding.numberText.visibility = View.INVISIBLE
                binding.excludedIcon.visibility = View.VISIBLE
            } else {
                binding.numberText.visibility = View.VISIBLE
                binding.excludedIcon.visibility = View.INVISIBLE
            }

            binding.cardLayout.setOnClickListener { onThirdActionClick(card, this@CardListAdapter, i, it) }
            binding.cardLayout.setOnLongClickListener { onLongActionClick(card, this@CardListAdapter, i, it) }
        }

        /**
         * Flips the item's flag first and then animates towards the new state; the adapter is not
         * notified, so the row changes by animation rather than by a rebind.
         */
        private fun onExpandClick(card: CardItem, holder: NewCardViewHolder, view: View) {
            card.toggleExpanded()

            if (card.expanded) {
                UiUtils.expandViewToMeasuredHeight(holder.binding.detailsLayout, 200, null)
                UiUtils.rotateView(holder.binding.expandArrow, 90)
            } else {
                UiUtils.collapseView(holder.binding.detailsLayout, 200)
                UiUtils.rotateView(holder.binding.expandArrow, 270)
            }
        }

        private fun onFirstActionClick(card: CardItem, adapter: CardListAdapter, position: Int, view: View) {
            card.toggleExcluded()
            adapter.notifyItemChanged(position)
        }

        private fun onSecondActionClick(card: CardItem, adapter: CardListAdapter, position: Int, view: View) {
            card.toggleExcluded()
            adapter.notifyItemChanged(position)
        }

        /**
         * Toggles exclusion when the card reports excluded cards, otherwise hands the card to its
         * edit action.
         */
        private fun onThirdActionClick(card: CardItem, adapter: CardListAdapter, position: Int, view: View) {
            if (card.hasExcludedCards()) {
                card.toggleExcluded()
                adapter.notifyItemChanged(position)
            } else {
                card.edit()
            }
        }

        /**
         * Returns true so the long press is consumed and does not also fire the row's click
         * handler.
         */
        private fun onLongActionClick(card: CardItem, adapter: CardListAdapter, position: Int, view: View): Boolean {
            card.toggleExcluded()
            adapter.notifyItemChanged(position)
            return true
        }
    }

    inner class KnownCardViewHolder(private val binding: KnownCardBinding) : ItemViewHolder(binding.root) {
        override fun bind(item: ListItem) {
            val card = item as CardItem

            binding.wordText.text = card.card.form
            binding.translationText.text = card.card.formTranslation

            // Excluded cards take their tint from a theme attribute and a distinct background;
            // included cards use a fixed color resource.
            if (card.excluded) {
                binding.statusIcon.setImageDrawable(UiUtils.getTintedDrawable(context, DrawableIds.knownCardIcon, UiUtils.resolveThemeColor(context, Ids.excludedIconTint)))
                binding.statusIcon.setBackgroundResource(DrawableIds.excludedIconBackground)
            } else {
                binding.statusIcon.setImageDrawable(UiUtils.getTintedDrawable(context, DrawableIds.knownCardIcon, context.getColor(Colors.iconTint)))
                binding.statusIcon.setBackgroundResource(DrawableIds.includedIconBackground)
            }

            binding.statusIcon.setOnClickListener { onKnownClick(card, this@CardListAdapter, it) }
        }

        /**
         * Unlike the new-card row, looks up the position at click time rather than at bind time.
         */
        private fun onKnownClick(card: CardItem, adapter: CardListAdapter, view: View) {
            card.toggleExcluded()

            adapter.notifyItemChanged(adapter.items!!.indexOf(card))
        }
    }

    inner class HeaderViewHolder(binding: ExcludedHeaderBinding) : ItemViewHolder(binding.root) {
        override fun bind(item: ListItem) {
        }
    }

    inner class ToggleViewHolder(private val binding: ExcludedToggleBinding) : ItemViewHolder(binding.root) {
        override fun bind(item: ListItem) {
            val toggle = item as ExcludedCardsToggle

            // Arrow angle and label follow the toggle's current state: 90 and the hide text when
            // excluded cards are shown, 270 and the show text otherwise.
            binding.arrow.setRotation(if (toggle.isExcludedShown()) 90f else 270f)
            binding.toggleText.setXml(if (toggle.isExcludedShown()) StringIds.course_excluded_hide else StringIds.course_excluded_show)

            binding.toggleLayout.setOnClickListener { onToggleClick(toggle, it) }
        }

        /**
         * Only flips the toggle's state; this handler does not notify the adapter.
         */
        private fun onToggleClick(toggle: ExcludedCardsToggle, view: View) {
            toggle.toggleExcludedShown()
        }
    }

    inner class StatusViewHolder(private val binding: CategoryBinding) : ItemViewHolder(binding.root) {
        override fun bind(item: ListItem) {
            val category = item as CategoryItem

            // Each branch sets both the indicator's and the icon's visibility, so a holder
            // recycled from the other category shows only its own marker; the count fills the
            // words placeholder, e.g. a count of 12 puts 12 into the title.
            when (category.category) {
                CardCategory.NEW -> {
                    binding.titleText.setXmlResource(StringIds.course_cards_new, mapOf("words" to category.count.toString()))
                    binding.newIndicator.setBackgroundResource(DrawableIds.newCategoryBackground)
                    binding.newIndicator.visibility = View.VISIBLE
                    binding.knownIcon.visibility = View.GONE
                }

                CardCategory.KNOWN -> {
                    binding.titleText.setXmlResource(StringIds.course_cards_known, mapOf("words" to category.count.toString()))
                    binding.knownIcon.setImageDrawable(UiUtils.getTintedDrawable(context, DrawableIds.knownCategoryIcon, context.getColor(Colors.iconTint)))
                    binding.knownIcon.visibility = View.VISIBLE
                    binding.newIndicator.visibility = View.GONE
                }
            }
        }
    }
}
