/*
 * Renders a fixed list of rich-text blocks as paragraphs, headings, illustrations and list items,
 * where each block is a HubItem around a RichTextLoader.ContentItem. getItemViewType picks one of
 * four view type codes from the content's class, and onCreateViewHolder inflates the matching
 * binding. Each holder's bind then casts the content back to that class and fills its views.
 * Illustrations are looked up by string id in a fixed table of drawables; an id missing from the
 * table clears the image and is reported through the ErrorReporter. The list is given once in the
 * constructor and has no setter.
 */
package io.selvotra.android.notificationhub

import databinding.ListItemBinding
import databinding.HeaderItemBinding
import databinding.IllustrationItemBinding
import databinding.ParagraphItemBinding
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.logging2.ErrorReporter
import app.resources.DrawableIds

class NotificationsAdapter(
    private val context: Context,
    private val items: List<HubItem>,
) : RecyclerView.Adapter<NotificationsAdapter.HubItemViewHolder>() {
    /**
     * Named after the adapter's class and used only when an illustration id has no drawable.
     */
    private val logger = ErrorReporter(NotificationsAdapter::class.java.simpleName)

    override fun onBindViewHolder(holder: HubItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Each code from getItemViewType maps to one holder type; for example, an IllustrationItem
     * yields 3 and so gets an IllustrationViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HubItemViewHolder =
        when (viewType) {
            VIEW_TYPE_PARAGRAPH -> ParagraphViewHolder(
                ParagraphItemBinding.inflate(LayoutInflater.from(context), parent, false)
            )
            VIEW_TYPE_HEADING -> HeaderViewHolder(HeaderItemBinding.inflate(LayoutInflater.from(context), parent, false))
            VIEW_TYPE_ILLUSTRATION -> IllustrationViewHolder(
                IllustrationItemBinding.inflate(LayoutInflater.from(context), parent, false)
            )
            VIEW_TYPE_LIST_ITEM -> ListItemViewHolder(ListItemBinding.inflate(LayoutInflater.from(context), parent, false))
            else -> throw NullPointerException()
        }

    override fun getItemCount(): Int = items.size

    /**
     * Must stay in step with onCreateViewHolder and with the casts in each bind, because the class
     * checked here decides which holder later receives the item.
     */
    override fun getItemViewType(position: Int) =
        when (items[position].content) {
            is RichTextLoader.ParagraphItem -> VIEW_TYPE_PARAGRAPH
            is RichTextLoader.HeadingItem -> VIEW_TYPE_HEADING
            is RichTextLoader.IllustrationItem -> VIEW_TYPE_ILLUSTRATION
            is RichTextLoader.ListItem -> VIEW_TYPE_LIST_ITEM
            else -> super.getItemViewType(position)
        }

    /**
     * Common base, so onBindViewHolder can call bind without knowing which of the four layouts the
     * holder carries.
     */
    abstract inner class HubItemViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: HubItem)
    }

    inner class ParagraphViewHolder(
        private val binding: ParagraphItemBinding,
    ) : HubItemViewHolder(binding.root) {
        override fun bind(item: HubItem) {
            // The cast holds because this holder is only created for VIEW_TYPE_PARAGRAPH, which
            // getItemViewType returns only for a ParagraphItem; a mismatch would throw
            // ClassCastException.
            val content = item.content as RichTextLoader.ParagraphItem
            binding.text.text = content.text

            // Set on every bind, including back to null, because holders are recycled and would
            // otherwise keep the previous paragraph's movement method. LinkMovementMethod lets
            // link spans in the text respond to taps.
            binding.text.movementMethod =
                if (content.isHighlighted) LinkMovementMethod.getInstance() else null
        }
    }

    inner class HeaderViewHolder(
        private val binding: HeaderItemBinding,
    ) : HubItemViewHolder(binding.root) {
        override fun bind(item: HubItem) {
            val content = item.content as RichTextLoader.HeadingItem
            binding.text.text = content.text
        }
    }

    inner class ListItemViewHolder(
        private val binding: ListItemBinding,
    ) : HubItemViewHolder(binding.root) {
        override fun bind(item: HubItem) {
            val content = item.content as RichTextLoader.ListItem
            binding.text.text = content.text
            // Reset on each bind for the same recycling reason as in ParagraphViewHolder.
            binding.text.movementMethod =
                if (content.isNumbered) LinkMovementMethod.getInstance() else null
        }
    }

    inner class IllustrationViewHolder(
        private val binding: IllustrationItemBinding,
    ) : HubItemViewHolder(binding.root) {
        override fun bind(item: HubItem) {
            val content = item.content as RichTextLoader.IllustrationItem
            // For example, an id of "brain" shows DrawableIds.illustration_brain. Matching is
            // exact, so any other spelling falls to the else branch.
            when (content.illustrationId) {
                "widget_android_step1" -> binding.image.setImageResource(DrawableIds.illustration_widget_android_step1)
                "widget_android_step2" -> binding.image.setImageResource(DrawableIds.illustration_widget_android_step2)
                "widget_android_step3" -> binding.image.setImageResource(DrawableIds.illustration_widget_android_step3)
                "widget_android_step4" -> binding.image.setImageResource(DrawableIds.illustration_widget_android_step4)

                "new_hub_sneak_peak" -> binding.image.setImageResource(DrawableIds.illustration_new_hub_sneak_peak)

                "time" -> binding.image.setImageResource(DrawableIds.illustration_time)
                "physical_cues" -> binding.image.setImageResource(DrawableIds.illustration_physical_cues)
                "schools_and_business" -> binding.image.setImageResource(DrawableIds.illustration_schools_and_business)
                "location" -> binding.image.setImageResource(DrawableIds.illustration_location)
                "guess_game_word_translation" -> binding.image.setImageResource(DrawableIds.illustration_guess_game_word_translation)
                "spaced_repetition" -> binding.image.setImageResource(DrawableIds.illustration_spaced_repetition)
                "brain" -> binding.image.setImageResource(DrawableIds.illustration_brain)
                "learning_cues" -> binding.image.setImageResource(DrawableIds.illustration_learning_cues)
                "visual_cues" -> binding.image.setImageResource(DrawableIds.illustration_visual_cues)
                "action_plan" -> binding.image.setImageResource(DrawableIds.illustration_action_plan)

                "more_selvotra_content" -> binding.image.setImageResource(DrawableIds.illustration_more_selvotra_content)

                "custom_decks" -> binding.image.setImageResource(DrawableIds.illustration_custom_decks)
                "custom_decks_topic" -> binding.image.setImageResource(DrawableIds.illustration_custom_decks_topic)
                "custom_decks_text" -> binding.image.setImageResource(DrawableIds.illustration_custom_decks_text)
                "custom_decks_web" -> binding.image.setImageResource(DrawableIds.illustration_custom_decks_web)

                "wordlist_filter" -> binding.image.setImageResource(DrawableIds.illustration_wordlist_filter)
                "wordlist_mute_word" -> binding.image.setImageResource(DrawableIds.illustration_wordlist_mute_word)
                "wordlist_playlist" -> binding.image.setImageResource(DrawableIds.illustration_wordlist_playlist)
                "wordlist_favourites" -> binding.image.setImageResource(DrawableIds.illustration_wordlist_favourites)

                else -> {
                    // Resource id 0 leaves the ImageView empty, so a recycled holder does not keep
                    // showing the previous illustration.
                    binding.image.setImageResource(0)
                    logger.captureMessage("no illustration: ${content.illustrationId}")
                }
            }
        }
    }

    /**
     * Wraps one content block; the content's class alone decides the row's view type.
     */
    class HubItem(
        val content: RichTextLoader.ContentItem,
    )

    companion object {
        /**
         * Private codes passed from getItemViewType to onCreateViewHolder; each one must be
         * distinct.
         */
        private const val VIEW_TYPE_PARAGRAPH = 1
        private const val VIEW_TYPE_HEADING = 2
        private const val VIEW_TYPE_ILLUSTRATION = 3
        private const val VIEW_TYPE_LIST_ITEM = 4
    }
}
