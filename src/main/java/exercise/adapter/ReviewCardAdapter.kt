/*
 * Shows review cards in a RecyclerView, newest first, each with its joined translations, a context
 * view, grammar tags, an expandable context translation and an optional audio button. Cards arrive
 * through setCards, which replaces the whole list, or addCard, which puts one new card on top.
 * updateAnswer, updateText and setHighlighted forward input to the context view inside a given
 * holder. How a card is drawn depends on the review's answered count compared with the card
 * number, and its expanded state is kept in the card's isFlagged field, so it survives rebinding
 * and recycling.
 */
package exercise.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import exercise.databinding.ReviewCardBinding
import io.selvotra.android.base.view.GrammarTagsView
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.business.model.DictionaryEntry
import io.selvotra.android.business.model.ExerciseCardItem
import io.selvotra.android.business.model.ReviewItem
import io.selvotra.android.exercise.view.ReviewExerciseContextView
import app.logging2.ErrorReporter
import app.resources.DrawableIds
import app.review.ReviewExerciseCardsViewModel
import app.util.AudioPlayer
import app.util.UiUtils

class ReviewCardAdapter(
    private val context: Context,
    private val exercise: ReviewItem,
    private val listener: PlaybackListener,
    private val contextListener: ReviewExerciseContextView.CardListener,
    private val grammarListener: GrammarTagsView.DialogStateListener) :
    RecyclerView.Adapter<ReviewCardAdapter.CardViewHolder>() {

    private val logger = ErrorReporter(ReviewCardAdapter::class.java.simpleName)
    private val cards = ArrayList<CardItem>()

    init {
        // Stable ids come from getItemId, which uses the card number, so each card number is
        // expected to appear only once in the list.
        this.setHasStableIds(true)
    }

    /**
     * Matching uses the equality of ExerciseCardItem, not the card number, so addCard skips a card
     * only when an equal item is already present.
     */
    private fun containsCard(card: ExerciseCardItem): Boolean {
        for (c in this.cards) {
            if (c.card == card) {
                return true
            }
        }
        return false
    }

    /**
     * Fills tv with the context's translations and returns whether any text was produced. When
     * translationsV2 has entries, only those of type "usage" are used and each is parsed whole by
     * the view's string helper; otherwise every translation that is not raw is appended as plain
     * text. In both paths a parsed "<pg/>" marker goes before every piece after the first, so
     * usages "a" and "b" give parse("a") followed by parse("<pg/>b").
     */
    private fun applyContextText(c: DictionaryEntry.LexicalContext, tv: SelvotraTextView): Boolean {
        val builder = SpannableStringBuilder()
        val translationsV2 = c.translationsV2
        if (translationsV2 != null && translationsV2.size > 0) {
            for (t in translationsV2) {
                if (t.type == "usage") {
                    val text = StringBuilder()
                    if (builder.isNotEmpty()) {
                        text.append("<pg/>")
                    }
                    text.append(t.translation)
                    builder.append(tv.getStringHelper().parse(text))
                }
            }
        }
        else {
            for (t in c.translations) {
                if (!t.isRaw) {
                    if (builder.isNotEmpty()) {
                        builder.append(tv.getStringHelper().parse("<pg/>"))
                    }
                    builder.append(t.translation)
                }
            }
        }

        if (builder.isNotEmpty()) {
            tv.text = builder
            return true
        }

        // With nothing to show, the view keeps whatever text it had before, and bind then hides
        // it.
        return false
    }

    override fun getItemCount(): Int {
        return this.cards.size
    }

    override fun getItemId(position: Int): Long {
        // The id is the card number rather than the position, so ids stay the same when addCard
        // shifts every existing card down by one.
        return this.cards[position].card.card.cardNo.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every card uses the same layout, so a single view type is enough.
        return 0
    }

    internal class CardItem(val card: ExerciseCardItem)

    /**
     * Lets the host play a card's audio; the adapter passes a callback that restores the play icon
     * when playback ends.
     */
    interface PlaybackListener {
        fun playAudio(listener: AudioPlayer.PlaybackListener, uri: Uri)
    }

    inner class CardViewHolder internal constructor(internal val binding: ReviewCardBinding) : RecyclerView.ViewHolder(binding.root) {

        internal fun bind(item: CardItem) {
            val translations = item.card.sense.translations
            val builder = SpannableStringBuilder()
            for (tr in translations) {
                val tx = UiUtils.buildFormattedText(context, tr)
                if (builder.isNotEmpty()) {
                    builder.append(", ")
                }
                builder.append(tx)
            }
            // Translations are joined with ", ". The formatting of the built result is kept.
            binding.answerText.text = builder

            // A card counts as current when the review has answered more cards than its number:
            // with three answered, card 2 is current and card 3 is not. Current cards lie flat
            // with no elevation and may offer audio; the others are raised by the pixel equivalent
            // of 4 dp.
            val current = exercise.review.answeredCount > item.card.card.cardNo
            binding.cardContainer.elevation = if (current) 0f else UiUtils.dpToPx(context, 4f).toFloat()

            binding.contextView.bind(item.card, current, contextListener)
            binding.grammarTags.bind(item.card.homograph, grammarListener, true)

            // isFlagged doubles as the expanded state: a flagged card shows its context
            // translation with the arrow at 90 degrees, an unflagged one hides it with the arrow
            // at 270.
            if (applyContextText(item.card.context, binding.contextTranslationText)) {
                binding.expandButton.visibility = View.VISIBLE
                binding.expandButton.setOnClickListener { v -> onExpandClicked(item, this, v) }

                if (item.card.isFlagged) {
                    binding.contextTranslationText.visibility = View.VISIBLE
                    binding.expandButton.rotation = 90f
                } else {
                    binding.contextTranslationText.visibility = View.GONE
                    binding.expandButton.rotation = 270f
                }
            } else {
                // INVISIBLE keeps the button's space in the layout, so rows with and without a
                // context translation line up the same way.
                binding.expandButton.visibility = View.INVISIBLE
                binding.contextTranslationText.visibility = View.GONE
            }

            // The click listener is set only when a secondary URI exists, which is what lets
            // onPlayClicked assert that URI non-null.
            if (item.card.secondaryUri != null && current) {
                binding.playButton.visibility = View.VISIBLE
                binding.playButton.setOnClickListener { v -> onPlayClicked(this, this@ReviewCardAdapter, item, v) }
            }
            else {
                binding.playButton.visibility = View.INVISIBLE
            }
        }

        private fun onExpandClicked(item: CardItem, holder: CardViewHolder, view: View) {
            // The flag is flipped first, so the rotation and the branch below both act on the new
            // state.
            item.card.isFlagged = !item.card.isFlagged

            UiUtils.rotateView(holder.binding.expandButton, (if (item.card.isFlagged) 90 else 270))

            if (item.card.isFlagged) {
                // Expanding grows the view to its measured height and fades it in only once the
                // resize completes; the alpha is set to 0 right after the expansion starts, so the
                // text stays hidden until that fade.
                UiUtils.expandViewToMeasuredHeight(holder.binding.contextTranslationText, 100, object: UiUtils.SizeChangeListener {
                    override fun onResize(width: Int, height: Int) {
                    }

                    override fun onComplete() {
                        UiUtils.animateWithListener(holder.binding.contextTranslationText, false, 200, null)
                            .alpha(1f)
                            .start()
                    }
                })

                holder.binding.contextTranslationText.alpha = 0f
            } else {
                // Collapsing runs in the reverse order: the text fades out first and the view
                // collapses only when the fade has finished.
                UiUtils.animateWithListener(holder.binding.contextTranslationText, false, 200, object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        UiUtils.collapseView(holder.binding.contextTranslationText, 100)
                    }
                })
                    .alpha(0f)
                    .start()

            }
        }

        private fun onPlayClicked(holder: CardViewHolder, adapter: ReviewCardAdapter, item: CardItem, view: View) {
            // The icon switches to the playing state at once, and the callback switches it back
            // when playback finishes.
            holder.binding.playButton.setImageResource(DrawableIds.playingIcon)

            val cb: AudioPlayer.PlaybackListener = object : AudioPlayer.PlaybackListener() {
                override fun onFinished() {
                    holder.binding.playButton.setImageResource(DrawableIds.playIcon)
                }
            }
            adapter.listener.playAudio(cb, item.card.secondaryUri!!)
        }
    }

    fun addCard(card: ExerciseCardItem) {
        if (!this.containsCard(card)) {
            // New cards go to position 0, so the list reads newest first.
            this.cards.add(0, CardItem(card))
            this.notifyItemInserted(0)

            // The card that was on top moves to position 1 and is rebound, so its elevation and
            // play button are recalculated against the review's current answered count.
            if (this.cards.size > 1) {
                this.notifyItemChanged(1)
            }
        }
    }

    /**
     * Holders that are not a CardViewHolder are ignored here, just as in updateText and
     * setHighlighted.
     */
    fun updateAnswer(answer: ReviewExerciseCardsViewModel.AnswerResult, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is CardViewHolder) {
            viewHolder.binding.contextView.onAnswer(answer)
        }
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(this.cards[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val binding = ReviewCardBinding.inflate(LayoutInflater.from(context), parent, false)
        return CardViewHolder(binding)
    }

    fun updateText(text: String, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is CardViewHolder) {
            viewHolder.binding.contextView.onDiacritics(text)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCards(cards: List<ExerciseCardItem>) {
        // Unlike addCard, this keeps every card given, duplicates included, in the given order,
        // and redraws the whole list at once.
        this.cards.clear()
        for (card in cards) {
            this.cards.add(CardItem(card))
        }
        this.notifyDataSetChanged()
    }

    fun setHighlighted(highlighted: Boolean, viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is CardViewHolder) {
            viewHolder.binding.contextView.focusInput(highlighted)
        }
    }
}
