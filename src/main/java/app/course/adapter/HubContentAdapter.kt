/*
 * Turns sectioned course contents into one flat RecyclerView list, where each section's header row
 * is followed by one button row per content type in that section. The list is built once in init,
 * in the iteration order of content.content. After that, setCourseBadges, setDeckBadges and
 * setPremium change only the stored state and rebind just the rows whose display depends on it.
 * Items report view type 1 for a title or 2 for a button, and onCreateViewHolder maps those
 * numbers to the two bindings. A button click passes the ButtonItem and its shown label text to
 * the HubListener.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.Ids
import app.util.UiUtils
import app.view.binding.FrameTextBinding
import app.view.binding.LinearTextPairBinding
import f4.StringIds
import io.selvotra.android.business.repository.ContentBadgeRepository
import io.selvotra.android.business.repository.ContentRepository

/**
 * premium and both badge lists are vars because the setters below replace them. A null badge list
 * behaves like an empty one: every count is 0 and no dot shows.
 */
class HubContentAdapter(
    content: ContentRepository.CourseContents,
    private var premium: Boolean,
    private var courseBadges: List<ContentBadgeRepository.ContentCount>?,
    private var deckBadges: List<ContentBadgeRepository.ContentBadge>?,
    private val context: Context,
    private val listener: HubListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are added only in init and never removed or reordered, so an index here stays a valid
     * adapter position and the setters can call notifyItemChanged(i) directly.
     */
    private val items = arrayListOf<HubItem>()

    /**
     * Example: a map of EXERCISES to [LEARN, DECKS] gives [TitleItem, ButtonItem(LEARN),
     * ButtonItem(DECKS)] at positions 0 to 2. Each button takes the count of the first matching
     * ContentCount, or 0 if there is none. Its dot is on only when the first matching ContentBadge
     * is BLUE.
     */
    init {
        content.content.forEach { entry ->
            items.add(entry.key.createTitleItem())
            items.addAll(entry.value.map { type ->
                ButtonItem(
                    content = type,
                    badgeCount = courseBadges?.find { it.content == type }?.count ?: 0,
                    isDotVisible = deckBadges?.find { it.content == type }?.badge == ContentBadgeRepository.BadgeColor.BLUE
                )
            })
        }
    }

    override fun getItemCount() = items.size
    /**
     * Returns 1 or 2 for the item classes here, and onCreateViewHolder relies on exactly these
     * values.
     */
    override fun getItemViewType(position: Int) = items[position].viewType

    /**
     * Recomputes each button's count the same way init does, and notifies only rows whose count
     * differs. For example, a row showing 3 whose type is missing from the new list becomes 0 and
     * is rebound, which hides its number.
     */
    fun setCourseBadges(badges: List<ContentBadgeRepository.ContentCount>) {
        courseBadges = badges
        for((i, item) in items.withIndex()) {
            if(item is ButtonItem) {
                val badge = courseBadges?.find { it.content == item.content }?.count ?: 0
                if(item.badgeCount != badge) {
                    item.badgeCount = badge
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * A missing entry or any colour other than BLUE turns the dot off. Only rows whose dot state
     * flips are rebound.
     */
    fun setDeckBadges(badges: List<ContentBadgeRepository.ContentBadge>) {
        deckBadges = badges
        for((i, item) in items.withIndex()) {
            if(item is ButtonItem) {
                val badge = deckBadges?.find { it.content == item.content }?.badge == ContentBadgeRepository.BadgeColor.BLUE
                if(item.isDotVisible != badge) {
                    item.isDotVisible = badge
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Does nothing if the status is unchanged. Otherwise only paid rows are rebound, because
     * premium affects nothing but the alpha of rows where isPaid is true.
     */
    fun setPremium(status: Boolean) {
        if(premium != status) {
            premium = status
            for((i, item) in items.withIndex()) {
                if(item is ButtonItem) {
                    if(item.content.isPaid) {
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * The holder kind decides the cast. This works because onCreateViewHolder built the holder
     * from the same position's viewType, so the item at that position is always of the matching
     * class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ButtonViewHolder) {
            val button = items[position] as ButtonItem
            holder.bind(button)
        } else if(holder is TitleViewHolder) {
            val title = items[position] as TitleItem
            holder.bind(title)
        }
    }

    /**
     * The type numbers match TitleItem (1) and ButtonItem (2). Any other number, which these two
     * classes never return, throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            1 -> {
                val binding = LinearTextPairBinding.inflate(LayoutInflater.from(context), parent, false)
                TitleViewHolder(binding)
            }
            2 -> {
                val binding = FrameTextBinding.inflate(LayoutInflater.from(context), parent, false)
                ButtonViewHolder(binding)
            }
            else -> {
                throw IllegalArgumentException("View type: ${viewType}")
            }
        }
    }

    inner class TitleViewHolder(private val binding: LinearTextPairBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TitleItem) {
            binding.secondaryText.setXml(item.titleRes)
            binding.primaryText.setXml(item.subtitleRes)
        }
    }

    inner class ButtonViewHolder(private val binding: FrameTextBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ButtonItem) {
            // Each branch resolves a theme attribute to the arrow drawable through UiUtils and
            // sets the label resource. That label text is what the click listener later reports as
            // the source.
            when(item.content) {
                ContentRepository.ContentType.COURSE_WIZARD -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubBribeVoIcon))
                    binding.subtitle.setXml(StringIds.hubBribeVo)
                }
                ContentRepository.ContentType.LEARN -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubLearnIcon))
                    binding.subtitle.setXml(StringIds.hubLearn)
                }
                ContentRepository.ContentType.DECKS -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubDecksIcon))
                    binding.subtitle.setXml(StringIds.hubDecks)
                }
                ContentRepository.ContentType.TEXTS -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubTextsIcon))
                    binding.subtitle.setXml(StringIds.hubTexts)
                }
                ContentRepository.ContentType.WORD_PLAYLIST -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubWordPlaylistIcon))
                    binding.subtitle.setXml(StringIds.hubWordPlaylist)
                }
                ContentRepository.ContentType.DECK_REVIEW -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubDeckReviewIcon))
                    binding.subtitle.setXml(StringIds.hubDeckReview)
                }
                ContentRepository.ContentType.CONFUSION_EXERCISE -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubConfusionExerciseIcon))
                    binding.subtitle.setXml(StringIds.hubConfusionExercise)
                }
                ContentRepository.ContentType.LISTENING_EXERCISE -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubListeningExerciseIcon))
                    binding.subtitle.setXml(StringIds.hubListeningExercise)
                }
                ContentRepository.ContentType.CONJUGATION_EXERCISE -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubConjugationExerciseIcon))
                    binding.subtitle.setXml(StringIds.hubConjugationExercise)
                }
                ContentRepository.ContentType.GRAMMAR_EXERCISE -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubGrammarExerciseIcon))
                    binding.subtitle.setXml(StringIds.hubGrammarExercise)
                }
                ContentRepository.ContentType.SENTENCE_BUILDER_EXERCISE -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubSentenceBuilderExerciseIcon))
                    binding.subtitle.setXml(StringIds.hubSentenceBuilderExercise)
                }
                ContentRepository.ContentType.SPEAKING_EXERCISE -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubSpeakingExerciseIcon))
                    binding.subtitle.setXml(StringIds.hubSpeakingExercise)
                }
                ContentRepository.ContentType.GRAMMAR_TIPS -> {
                    binding.arrow.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.hubGrammarTipsIcon))
                    binding.subtitle.setXml(StringIds.hubGrammarTips)
                }
            }

            // A paid row is dimmed to half opacity when the user is not premium. It still gets a
            // click listener below, so the HubListener receives the click either way.
            if(item.content.isPaid && !premium) {
                binding.progressContainer.alpha = 0.5f
            } else {
                binding.progressContainer.alpha = 1.0f
            }

            // The number takes precedence over the dot. For example, 42 shows "42", 150 shows
            // "99+", and a count of 0 with no dot hides both views.
            if(item.badgeCount > 0) {
                binding.title.visibility = View.VISIBLE
                binding.icon.visibility = View.GONE
                if(item.badgeCount > 99) {
                    binding.title.text = "99+"
                } else {
                    binding.title.text = item.badgeCount.toString()
                }
            } else if(item.isDotVisible) {
                binding.title.visibility = View.GONE
                binding.icon.visibility = View.VISIBLE
            } else {
                binding.title.visibility = View.GONE
                binding.icon.visibility = View.GONE
            }

            // The listener is set again on every bind because recycled holders would otherwise
            // report the item they held before. The label is read at click time.
            binding.progressContainer.setOnClickListener {
                listener.onSubmit(item, binding.subtitle.text.toString())
            }
        }
    }

    /**
     * As a when expression this must cover every ContentSection value, so adding a section means
     * adding a title and subtitle pair here.
     */
    private fun ContentRepository.ContentSection.createTitleItem(): TitleItem {
        return when(this) {
            ContentRepository.ContentSection.EXERCISES -> {
                TitleItem(StringIds.hubSectionExercisesTitle, StringIds.hubSectionExercisesSubtitle)
            }
            ContentRepository.ContentSection.GRAMMAR -> {
                TitleItem(StringIds.hubSectionGrammarTitle, StringIds.hubSectionGrammarSubtitle)
            }
            ContentRepository.ContentSection.DECKS -> {
                TitleItem(StringIds.hubSectionDecksTitle, StringIds.hubSectionDecksSubtitle)
            }
        }
    }

    /**
     * Fixed view type 1, which onCreateViewHolder maps to the LinearTextPairBinding layout.
     */
    class TitleItem(val titleRes: Int,
                    val subtitleRes: Int) : HubItem {
        override val viewType: Int
            get() = 1
    }

    /**
     * badgeCount and isDotVisible are changed in place by setCourseBadges and setDeckBadges.
     * content never changes.
     */
    class ButtonItem(val content: ContentRepository.ContentType,
                     var badgeCount: Int,
                     var isDotVisible: Boolean) : HubItem {
        override val viewType: Int
            get() = 2
    }

    /**
     * source is the label text shown on the clicked row.
     */
    interface HubListener {
        fun onSubmit(item: ButtonItem, source: String)
    }

    /**
     * Implementations must return a type that onCreateViewHolder handles, currently 1 or 2.
     */
    interface HubItem {
        val viewType: Int
    }
}
