/*
 * Adapts a list of review items into a sectioned RecyclerView list of title, notification,
 * exercise and empty rows. setExercises and setNotificationVisible both lead to rebuildItems,
 * which flattens the items into displayItems and refreshes the whole list. getItemViewType and
 * onCreateViewHolder use each row's viewType to pick a binding and holder, and onBindViewHolder
 * casts the row to match. Row clicks are reported through Listener. The notification row's dismiss
 * click edits displayItems directly rather than rebuilding.
 */
package exercise.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.logging2.ErrorReporter
import app.resources.DrawableIds
import app.strings.StringIds
import app.ui.binding.AltImageBinding
import app.ui.binding.ExerciseProgressBinding
import app.ui.binding.RootOnlyBinding
import app.ui.binding.TextOnlyBinding
import app.util.VariationUtils
import io.selvotra.android.business.model.ReviewItem as VariationReviewItem
import io.selvotra.android.business.repository.VariationsRepository.VariationType

class ReviewExercisesAdapter(
    private val context: Context,
    private val listener: Listener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for row clicks; each exercise callback receives the wrapper row, whose exercise
     * field holds the underlying item.
     */
    interface Listener {
        fun onDetailsClicked(exercise: ReviewItem)
        fun onExerciseSelected(exercise: ReviewItem)
        fun onExerciseDeselected(exercise: ReviewItem)
        fun onNotificationDismissed()
    }

    private val logger: ErrorReporter = ErrorReporter(ReviewExercisesAdapter::class.java.simpleName)
    /**
     * Last list passed to setExercises, kept so that a later notification toggle can rebuild the
     * rows from it; null means nothing to rebuild.
     */
    private var exercises: List<VariationReviewItem>? = null
    /**
     * Flattened rows in display order; position N in the RecyclerView is always displayItems[N].
     */
    private val displayItems: MutableList<Item> = mutableListOf()

    /**
     * A notification row is added only while this is false, and the dismiss click sets it to true,
     * so later rebuilds leave that row out.
     */
    private var showNotification: Boolean = true

    override fun getItemCount(): Int = displayItems.size

    override fun getItemViewType(position: Int): Int = displayItems[position].viewType

    /**
     * Refreshes every row whose wrapped item is == the given one, without rebuilding the list; if
     * no row matches, nothing is notified.
     */
    fun notifyExerciseChanged(exercise: VariationReviewItem) {
        displayItems.forEachIndexed { index, v ->
            if (v is ReviewItem && v.exercise == exercise) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Passing null stores null but leaves the current rows on screen unchanged.
     */
    fun setExercises(exercises: List<VariationReviewItem>?) {
        this.exercises = exercises

        this.exercises?.let {
            rebuildItems(it)
        }
    }

    fun setNotificationVisible(notificationVisible: Boolean) {
        // Rebuilds only when the flag actually changes; if no list has been set yet, the flag is
        // just stored.
        if (notificationVisible != this.showNotification) {
            this.showNotification = notificationVisible
            exercises?.run {
                rebuildItems(this)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun rebuildItems(exercises: List<VariationReviewItem>) {
        displayItems.clear()

        val focusItems = mutableListOf<ReviewItem>()
        val lessonItems = mutableListOf<ReviewItem>()
        val generalItems = mutableListOf<ReviewItem>()

        // The when statement has no else branch, so every item goes into exactly one bucket by
        // status, and each bucket keeps its input order.
        exercises.forEach {
            when (it.status) {
                VariationType.FOCUS -> focusItems.add(ReviewItem(it))
                VariationType.LESSON -> lessonItems.add(ReviewItem(it))
                VariationType.GENERAL -> generalItems.add(ReviewItem(it))
            }
        }

        // With no items at all, the list is just a title and an empty-state row, and the
        // notification row is never shown.
        if (focusItems.isEmpty() && lessonItems.isEmpty() && generalItems.isEmpty()) {
            displayItems.add(TitleItem(StringIds.general_reviews_title))
            displayItems.add(EmptyItem())
        } else {
            val hasNotification = !showNotification
            if (hasNotification) {
                displayItems.add(NotificationItem())
            }
            // Focus and general items share one section under the general title, with general
            // items listed first.
            if (focusItems.isNotEmpty() || generalItems.isNotEmpty()) {
                displayItems.add(TitleItem(StringIds.general_reviews_title))
                if (generalItems.isNotEmpty()) {
                    displayItems.addAll(generalItems)
                }
                if (focusItems.isNotEmpty()) {
                    displayItems.addAll(focusItems)
                }
            }
            if (lessonItems.isNotEmpty()) {
                displayItems.add(TitleItem(StringIds.lesson_reviews_title))
                displayItems.addAll(lessonItems)
            }
        }

        // Positions can shift anywhere in a rebuild, so the whole list is refreshed instead of
        // issuing per-item notifications.
        notifyDataSetChanged()
    }

    /**
     * An EmptyViewHolder has nothing to bind, so it falls through every branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExerciseViewHolder) {
            holder.bind(displayItems[position] as ReviewItem)
        } else if (holder is TitleViewHolder) {
            holder.bind(displayItems[position] as TitleItem)
        } else if (holder is NotificationViewHolder) {
            holder.bind(displayItems[position] as NotificationItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ITEM_TYPE_TITLE -> {
                val binding = TextOnlyBinding.inflate(LayoutInflater.from(context), parent, false)
                return TitleViewHolder(binding)
            }

            ITEM_TYPE_NOTIFICATION -> {
                val binding = AltImageBinding.inflate(LayoutInflater.from(context), parent, false)
                return NotificationViewHolder(binding)
            }
            ITEM_TYPE_EXERCISE -> {
                val binding = ExerciseProgressBinding.inflate(LayoutInflater.from(context), parent, false)
                return ExerciseViewHolder(binding)
            }
            ITEM_TYPE_EMPTY -> {
                val binding = RootOnlyBinding.inflate(LayoutInflater.from(context), parent, false)
                return EmptyViewHolder(binding)
            }
            else -> throw IllegalArgumentException("View type: $viewType")
        }
    }

    inner class NotificationViewHolder(private val binding: AltImageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(notificationItem: NotificationItem) {
            binding.icon.setOnClickListener {
                showNotification = true
                listener.onNotificationDismissed()
                // Looks the row up by instance at click time, because its position may have moved
                // since binding; -1 means it was already removed.
                displayItems.indexOf(notificationItem).let {
                    if (it >= 0) {
                        // Removing the row in place and calling notifyItemRemoved keeps
                        // displayItems and the RecyclerView in step without a full rebuild.
                        displayItems.removeAt(it)
                        notifyItemRemoved(it)
                    }
                }
            }
        }
    }

    inner class TitleViewHolder(private val binding: TextOnlyBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TitleItem) {
            binding.apply {
                text.setXml(item.titleRes)
            }
        }
    }

    inner class EmptyViewHolder(binding: RootOnlyBinding) : RecyclerView.ViewHolder(binding.root)

    inner class ExerciseViewHolder(private val binding: ExerciseProgressBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ReviewItem) {
            val review = item.exercise.review

            binding.apply {
                label.text = review.name
                icon.setImageResource(VariationUtils.resolveResourceId(context, review.icon, false).toInt())
                content.setOnClickListener {
                    listener.onDetailsClicked(item)
                }

                // Example: answeredCount 10, cardCount 10 and a non-empty reviewUuid give true;
                // answeredCount 9, or a null or empty uuid, give false.
                val canReview = review.answeredCount >= review.cardCount && !review.reviewUuid.isNullOrEmpty()
                if (canReview) {
                    arrow.setImageResource(DrawableIds.ic_baseline_radio_button_unchecked_24)
                } else {
                    arrow.setImageResource(DrawableIds.ic_outline_radio_button_checked_24)
                }
                // The click reports selection when canReview is true and deselection otherwise,
                // then disables the arrow so repeated taps send nothing until the row is bound
                // again.
                arrow.setOnClickListener {
                    if (canReview) {
                        listener.onExerciseSelected(item)
                    } else {
                        listener.onExerciseDeselected(item)
                    }
                    it.isEnabled = false
                }
                // Holders are recycled, so the arrow must be re-enabled on every bind; otherwise a
                // disabled arrow would carry over to another item.
                arrow.isEnabled = true

                progressBar.setProgress(review.answeredCount, review.cardCount)
            }
        }
    }

    /**
     * These values are what getItemViewType returns and onCreateViewHolder switches on, so they
     * must stay distinct.
     */
    private companion object {
        const val ITEM_TYPE_NOTIFICATION = 2
        const val ITEM_TYPE_EXERCISE = 3
        const val ITEM_TYPE_TITLE = 1
        const val ITEM_TYPE_EMPTY = 4
    }

    class ReviewItem(val exercise: VariationReviewItem) : Item {
        override val viewType: Int get() = ITEM_TYPE_EXERCISE
    }

    class TitleItem(val titleRes: Int) : Item {
        override val viewType: Int get() = ITEM_TYPE_TITLE
    }

    class NotificationItem : Item {
        override val viewType: Int get() = ITEM_TYPE_NOTIFICATION
    }

    class EmptyItem : Item {
        override val viewType: Int get() = ITEM_TYPE_EMPTY
    }

    /**
     * Row model for displayItems; viewType selects the holder and layout for the row.
     */
    interface Item {
        val viewType: Int
    }
}
