/*
 * Shows a list of dismissible home-screen cards in a RecyclerView: upsell, lifetime offer, daily
 * course progress, BribeVo and variations review. Each card kind is a HubItem whose id is also its
 * view type and stable id, so onCreateViewHolder and onBindViewHolder use that number to pick the
 * matching holder and binding. Callers build items through each companion's create(), which
 * returns null when the card should not show, and pass the list to the adapter. Dismissing a card
 * calls removeItem. That runs the item's close() to record the dismissal, drops the item from the
 * list and notifies the HubListener.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Analytics
import common.IntentFactory
import app.common.StringIds
import app.data.Course
import app.progress.DailyGoalItems
import app.util.UiUtils
import app.view.binding.CourseProgressBinding
import app.view.binding.BribeVoBinding
import app.view.binding.LifetimeBinding
import app.view.binding.UpsellBinding
import app.view.binding.VariationsReviewBinding
import billing.PaywallState
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.utils.AppUtils
import org.joda.time.DateTime
import org.joda.time.Hours
import org.joda.time.LocalDate

/**
 * The adapter keeps the given list itself, not a copy, so removals made by removeItem are also
 * seen by any other holder of that list.
 */
class HubAdapter(private val context: Context, private var items: ArrayList<HubItem>, private val listener: HubListener) : RecyclerView.Adapter<HubAdapter.HubViewHolder>() {

    interface HubListener {
        /**
         * isEmpty is true when the closed item was the last one left, so the host can react to an
         * empty hub.
         */
        fun onItemClosed(item: HubItem, isEmpty: Boolean)
    }

    init {
        // Stable ids are the per-kind item ids (1 to 5), so a list should hold at most one item of
        // each kind for the ids to stay unique.
        setHasStableIds(true)
    }

    private fun removeItem(item: HubItem) {
        // close() runs before the lookup, so the dismissal is recorded even if the item is no
        // longer in the list. The removal notice and the listener callback happen only when the
        // item is found.
        item.close()
        val index = items.indexOf(item)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
            listener.onItemClosed(item, items.isEmpty())
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the same kind id, so a recycled holder is only reused for a card of the
        // same kind.
        return items[position].id
    }

    override fun onBindViewHolder(holder: HubViewHolder, position: Int) {
        val item = items[position]
        // Each cast holds because onCreateViewHolder created the holder from the same id. Ids 1
        // and 5 both carry an UpsellItem and differ only in layout.
        when (item.id) {
            1 -> (holder as UpsellViewHolder).bind(item as UpsellItem)
            5 -> (holder as LifetimeViewHolder).bind(item as UpsellItem)
            2 -> (holder as CourseProgressViewHolder).bind(item as CourseProgressItem)
            3 -> (holder as BribeVoViewHolder).bind(item as BribeVoItem)
            4 -> (holder as VariationsReviewViewHolder).bind(item as VariationsReviewItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HubViewHolder {
        return when (viewType) {
            1 -> UpsellViewHolder(UpsellBinding.inflate(LayoutInflater.from(context), parent, false))
            5 -> LifetimeViewHolder(LifetimeBinding.inflate(LayoutInflater.from(context), parent, false))
            2 -> CourseProgressViewHolder(CourseProgressBinding.inflate(LayoutInflater.from(context), parent, false))
            3 -> BribeVoViewHolder(BribeVoBinding.inflate(LayoutInflater.from(context), parent, false))
            4 -> VariationsReviewViewHolder(VariationsReviewBinding.inflate(LayoutInflater.from(context), parent, false))
            else -> throw NullPointerException()
        }
    }

    fun setItems(items: ArrayList<HubItem>) {
        // This replaces the list reference and redraws every row; no per-item diff is computed.
        this.items = items
        notifyDataSetChanged()
    }

    interface HubItem {
        val id: Int
        fun close()
    }

    class UpsellItem(
        val catalog: PaywallState,
        private val isLifetime: Boolean
    ) : HubItem {
        override val id: Int
            get() = if (isLifetime) 5 else 1

        override fun close() {
            // The flag lives only in this companion and is not written to ParameterStore, so after
            // a dismissal create() returns null for as long as the process runs.
            isShown = true
        }

        companion object {
            var isShown: Boolean = false
                private set

            /** The upsell stays on offer until its banner is dismissed. */
            fun isFeatureEnabled(): Boolean = !isShown

            fun create(
                needDeck: Boolean,
                catalog: PaywallState,
                hasPhasePassed: Boolean
            ): UpsellItem? {
                // Once dismissed, neither the regular nor the lifetime upsell is built.
                if (isShown) return null

                val isLifetime = !hasPhasePassed && catalog.config.promotionType == "limited_lifetime"
                // Trace: needDeck true with any other promotion gives null. needDeck false gives a
                // regular card. A "limited_lifetime" promotion with hasPhasePassed false gives a
                // lifetime card, even when needDeck is true.
                if (!needDeck || isLifetime) {
                    return UpsellItem(catalog, isLifetime)
                }

                return null
            }
        }
    }

    inner class UpsellViewHolder(private val binding: UpsellBinding) :
        HubViewHolder(binding.root) {

        fun bind(item: UpsellItem) {
            // Listeners are set on every bind, so a recycled view always acts on the item
            // currently bound to it.
            binding.dismissButton.setOnClickListener { onDismissClick(this@HubAdapter, item, it) }

            // Both branches make the action button visible. They differ only in the button and
            // subtitle text, chosen by whether the catalog offers a free trial.
            if (item.catalog.hasFreeTrial) {
                binding.actionButton.visibility = View.VISIBLE
                binding.actionButton.setXml(StringIds.hub_upsell_trial_button)
                binding.subtitle.setXml(StringIds.hub_upsell_trial_text)
            } else {
                binding.actionButton.visibility = View.VISIBLE
                binding.actionButton.setXml(StringIds.hub_upsell_button)
                binding.subtitle.setXml(StringIds.hub_upsell_text)
            }
            binding.actionButton.setOnClickListener { openPaywall(this@HubAdapter, it) }
        }

        private fun onDismissClick(adapter: HubAdapter, item: UpsellItem, view: View) {
            adapter.removeItem(item)
        }

        private fun openPaywall(adapter: HubAdapter, view: View) {
            adapter.context.startActivity(UiUtils.adaptyPaywallIntent(adapter.context))
            // The click is logged after the paywall activity has been started.
            Analytics.logEvent("hub-notification", "click", "unlimited-upsell")
        }

    }

    inner class LifetimeViewHolder(private val binding: LifetimeBinding) : HubViewHolder(binding.root) {

        fun bind(item: UpsellItem) {
            // Only the action button is wired here; this card has no dismiss handler, so
            // removeItem is never reached from it.
            binding.actionButton.setOnClickListener { openPaywall(this@HubAdapter, it) }
        }

        private fun openPaywall(adapter: HubAdapter, view: View) {
            adapter.context.startActivity(UiUtils.adaptyPaywallIntent(adapter.context))
        }

    }

    class CourseProgressItem(private val course: Course, val goal: Int, val done: Int, val setsToday: SetsTodayStats) : HubItem {
        override val id: Int
            get() = 2

        override fun close() {
            // Dismissing stores today's completed set count and date on the course and saves it;
            // create() later compares against these values.
            course.setsCount = setsToday.completed.toLong()
            course.setsDate = LocalDate().toString()
            AccountManager.getInstance().saveCourse(course, null)
        }

        class SetsTodayStats(val completed: Int, val total: Int, private val remaining: Int)

        companion object {
            /**
             * Returns null when there is no course. Trace: a stored date of yesterday shows the
             * card. A stored date of today with setsCount 3 shows it only if setsToday.completed
             * is 4 or more. So a dismissed card returns once more sets are finished or a new day
             * starts.
             */
            fun create(goal: Int, done: Int, setsToday: SetsTodayStats): CourseProgressItem? {
                val course = AccountManager.getInstance().course
                if (course != null) {
                    val setsDate = course.setsDate
                    // A course with no stored count is treated as 0 sets.
                    val setsCount = if (course.setsCount != null) course.setsCount else 0L
                    val today = LocalDate()
                    val item = CourseProgressItem(course, goal, done, setsToday)

                    // setsDate is the ISO date text written by close(), parsed back into a
                    // LocalDate here.
                    if (setsDate == null || today.isAfter(LocalDate(setsDate))) return item
                    if (setsToday.completed > setsCount) return item
                }

                return null
            }
        }
    }

    inner class CourseProgressViewHolder(private val binding: CourseProgressBinding) : HubViewHolder(binding.root) {

        fun bind(item: CourseProgressItem) {
            binding.dismissButton.setOnClickListener { onDismissClick(this@HubAdapter, item, it) }

            val stats = item.setsToday
            // The icon is chosen from today's total and completed sets and resolved as a theme
            // attribute before it is set.
            binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(context, DailyGoalItems.iconRes(stats.total, stats.completed, true)))
            // Title, button text and their shared params all come from one DailyGoalItems entry,
            // built from the set counts plus the goal and done values.
            val goalItem = DailyGoalItems.create(stats.total, stats.completed, item.goal, false, item.done)
            binding.title.setXmlResource(goalItem.title, goalItem.params)
            (binding.button as SelvotraTextView).setXmlResource(goalItem.buttonRes, goalItem.params)
        }

        private fun onDismissClick(adapter: HubAdapter, item: CourseProgressItem, view: View) {
            adapter.removeItem(item)
        }
    }

    class BribeVoItem(
        private val isEnabled: Boolean
    ) : HubItem {
        override val id: Int
            get() = 3

        override fun close() {
            // Sets the in-memory flag and also persists it, so the card stays hidden after the
            // companion is next loaded from ParameterStore.
            Companion.isShown = true
            ParameterStore.getInstance().putBoolean(ParameterStore.HUB_COURSE_WIZARD_MESSAGE_CLOSED_KEY, true)
        }

        fun isEnabled(): Boolean {
            return isEnabled
        }

        companion object {
            /**
             * Read from ParameterStore when the companion is first used, so a dismissal from an
             * earlier run is remembered.
             */
            var isShown: Boolean = ParameterStore.getInstance().getBoolean3(ParameterStore.HUB_COURSE_WIZARD_MESSAGE_CLOSED_KEY, false)
                private set

            fun create(isEnabled: Boolean): BribeVoItem? {
                // Shown only when four conditions hold: the course allows BribeVo, the card was
                // not dismissed, an account exists, and the account is at least 24 hours old.
                if (!AppUtils.isBribeVoEnabled(AccountManager.getInstance().course) || isShown) {
                    return null
                }

                val account = AccountManager.getInstance().account ?: return null
                val courseStart = DateTime(account.createdAt)
                // The span runs from account.createdAt to the current time after
                // AppUtils.applyServerOffset. hoursBetween counts whole hours, so 23 h 59 min
                // gives 23 and no card.
                val hoursSinceCourseStart =
                    Hours.hoursBetween(courseStart, AppUtils.applyServerOffset(DateTime()))
                        .hours
                return if (hoursSinceCourseStart >= 24) {
                    BribeVoItem(isEnabled)
                } else {
                    null
                }
            }
        }
    }

    inner class BribeVoViewHolder(private val binding: BribeVoBinding) : HubViewHolder(binding.root) {

        fun bind(item: BribeVoItem) {
            binding.dismissButton.setOnClickListener { onDismissClick(this@HubAdapter, item, it) }
            binding.actionButton.setOnClickListener { onActionClick(item, this@HubAdapter, it) }
        }

        private fun onDismissClick(adapter: HubAdapter, item: BribeVoItem, view: View) {
            adapter.removeItem(item)
        }

        /**
         * isEnabled decides between opening the wizard screen and showing a paywall popup. The
         * click is logged in both cases. The popup branch needs the context to be a BaseActivity.
         */
        private fun onActionClick(item: BribeVoItem, adapter: HubAdapter, view: View) {
            if (item.isEnabled()) {
                adapter.context.startActivity(IntentFactory.create(adapter.context, "io.selvotra.android.bribevo.activity.BribeVoActivityV2"))
            } else {
                UiUtils.showPaywallPopup(adapter.context as BaseActivity, "Home", "Create a Deck")
            }
            Analytics.logEvent("hub-notification", "click", "course-wizard")
        }
    }

    class VariationsReviewItem(
        private val isEnabled: Boolean
    ) : HubItem {
        override val id: Int
            get() = 4

        override fun close() {
            // As with BribeVoItem, the dismissal is kept in memory and also persisted, under its
            // own key.
            Companion.isShown = true
            ParameterStore.getInstance().putBoolean(ParameterStore.HUB_VARIATION_REVIEW_MESSAGE_CLOSED_KEY, true)
        }

        fun isEnabled(): Boolean {
            return isEnabled
        }

        companion object {
            var isShown: Boolean = ParameterStore.getInstance().getBoolean3(ParameterStore.HUB_VARIATION_REVIEW_MESSAGE_CLOSED_KEY, false)
                private set

            fun create(isEnabled: Boolean, visibleSeenCards: Int): VariationsReviewItem? {
                // Needs at least 20 visible seen cards: 19 gives null, 20 gives a card.
                if (isShown || visibleSeenCards < 20) {
                    return null
                }

                return VariationsReviewItem(isEnabled)
            }
        }
    }

    inner class VariationsReviewViewHolder(private val binding: VariationsReviewBinding) :
        HubViewHolder(binding.root) {

        fun bind(item: VariationsReviewItem) {
            binding.dismissButton.setOnClickListener { onDismissClick(this@HubAdapter, item, it) }
            binding.actionButton.setOnClickListener { onActionClick(item, this@HubAdapter, it) }
        }

        private fun onDismissClick(adapter: HubAdapter, item: VariationsReviewItem, view: View) {
            adapter.removeItem(item)
        }

        /**
         * When enabled, this opens the review exercises screen; otherwise it shows a paywall popup
         * on the BaseActivity context. The click is logged either way.
         */
        private fun onActionClick(item: VariationsReviewItem, adapter: HubAdapter, view: View) {
            if (item.isEnabled()) {
                adapter.context.startActivity(
                    IntentFactory.create(
                        adapter.context,
                        "io.selvotra.android.exercise.activity.ReviewExercisesActivity"
                    )
                )
            } else {
                UiUtils.showPaywallPopup(adapter.context as BaseActivity, "Home", "Deck Review")
            }
            Analytics.logEvent("hub-notification", "click", "variations-review")
        }
    }

    /**
     * This common base lets the adapter hold all five holder kinds under one type.
     */
    open class HubViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object

}
