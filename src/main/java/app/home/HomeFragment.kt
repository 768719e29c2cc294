/*
 * Builds the hub home screen by inflating HubHomeBinding, wiring click handlers that launch other
 * screens through IntentFactory by class name, and observing nine LiveData streams from a
 * HubFragmentViewModel scoped to the host activity. Each observer passes its value to a bind
 * method that redraws one area: the banner pager, the weekly calendar row, the daily card totals,
 * the variation list, or one of several icons. onResume asks the view model to refresh, and the
 * new values come back through the same observers. The pager's page transformer and onItemClosed
 * share the suppressPageAnimation flag, so closing a banner skips one transform pass.
 */
package app.home

import app.course.adapter.HubAdapter
import app.course.adapter.StatsAdapter
import app.course.adapter.VariantAdapter
import app.analytics2.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.IntentFactory
import common.StringIds
import dailygoal.DailyGoalFragment
import app.data.Course
import databinding.DayViewBinding
import app.view.binding.HubHomeBinding
import decoration.PageSpacingDecoration
import io.selvotra.android.business.repository.HubNavigationBadgeRepository.BadgeType
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.hub.activity.HubActivity
import app.guessinput.MarkupParser
import hub.model.HubFragmentViewModel
import org.joda.time.LocalDate
import app.progress.DailyGoalItems
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import app.util.VariationUtils

/**
 * Passes itself as the listener to HubAdapter, which reports closed banner items through
 * onItemClosed, and to VariantAdapter, which reports row taps through onVariantClick.
 */
class HomeFragment : BaseSettingsFragment(), HubAdapter.HubListener, VariantAdapter.OnVariantClickListener {

    private lateinit var binding: HubHomeBinding

    // The view model is shared with the hosting activity.
    private val viewModel by viewModels<HubFragmentViewModel>({ requireActivity() })

    /**
     * onItemClosed sets this to true and the page transformer clears it after its next call, so
     * only one transform pass leaves the pages where they are.
     */
    private var suppressPageAnimation = false

    override fun getScreenName(): String = "Home"

    override fun onFragmentStart() {
        super.onFragmentStart()
        Analytics.logEvent("hub", "open", null)
    }

    /**
     * Opens the variation screen using the uuid of the tapped variation and the uuid of the course
     * stored with it in the row item.
     */
    override fun onVariantClick(item: VariantAdapter.CourseVariantItem) {
        VariationUtils.startVariationActivity(activity, item.variation.uuid, null, item.course.uuid)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The attach flag is false because the framework adds the returned root view to the
        // container itself.
        binding = HubHomeBinding.inflate(layoutInflater, container, false)
        binding.progressContainer.setOnClickListener {
            startActivity(IntentFactory.createIntent(activity, "io.selvotra.android.settings.activity.ChangeCourseActivity"))
        }
        binding.shareIcon.setOnClickListener {
            startActivity(IntentFactory.createIntent(activity, "io.selvotra.android.settings.activity.HubSettingsActivity"))
        }
        binding.headerSubtitle.setOnClickListener {
            val realActivity = activity
            if (realActivity is HubActivity) {
                realActivity.openInsightsWithContext("all-stats")
            }
        }
        binding.historyList.layoutManager = LinearLayoutManager(activity)
        // Keeps one page built on each side of the current page so there are neighbouring pages
        // for the transformer to pull into view.
        binding.pager.offscreenPageLimit = 1
        // Phones use 8dp padding and a 16dp gap. Tablets switch to 16dp and 24dp and also show the
        // overlay and divider.
        var padding = UiUtils.dpToPx(activity, 8f)
        var gap = UiUtils.dpToPx(activity, 16f)
        if (UiUtils.isTablet(activity)) {
            binding.overlayView.visibility = View.VISIBLE
            binding.dividerView.visibility = View.VISIBLE
            padding = UiUtils.dpToPx(activity, 16f)
            gap = UiUtils.dpToPx(activity, 24f)
        }
        // Each page is shifted by position times this value. On a phone that is 8 + 16 = 24dp, so
        // the page at position 1 moves 24dp left and the page at position -1 moves 24dp right.
        val pageOffset = padding + gap
        // Pulls neighbouring pages in so they peek at the edges; skipped once right after an item was closed.
        binding.pager.setPageTransformer { page, position ->
            if (!suppressPageAnimation) {
                page.translationX = -pageOffset * position
            }
            suppressPageAnimation = false
        }
        binding.pager.addItemDecoration(PageSpacingDecoration(gap))
        (binding.pager[0] as RecyclerView).itemAnimator = DefaultItemAnimator()
        binding.lessonList.layoutManager = GridLayoutManager(activity, 2)
        // Observers are tied to viewLifecycleOwner. They stop when the view is destroyed and are
        // registered again when it is recreated, so they do not pile up.
        viewModel.courseLiveData.observe(viewLifecycleOwner) { course ->
            bindFlag(course)
        }
        // Each true emission sets the click listener again and replaces the earlier one. A false
        // emission only hides the view.
        viewModel.unlimitedBannerLiveData.observe(viewLifecycleOwner) { showBanner ->
            if (showBanner) {
                binding.streakText.visibility = View.VISIBLE
                binding.streakText.setOnClickListener {
                    val intent =
                        IntentFactory.createIntent(activity, "io.selvotra.android.variations.activity.VariationsActivity")
                    intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CONTEXT", "hub-change")
                    startActivity(intent)
                }
            } else {
                binding.streakText.visibility = View.GONE
            }
        }
        viewModel.totalsLiveData.observe(viewLifecycleOwner) { stats ->
            bindDailyCards(stats)
        }
        viewModel.weekLiveData.observe(viewLifecycleOwner) { week ->
            bindCalendarDays(week)
        }
        viewModel.courseVariationsLiveData.observe(viewLifecycleOwner) { variations ->
            bindVariations(variations)
        }
        viewModel.bannersLiveData.observe(viewLifecycleOwner) { banners ->
            bindNotifications(banners)
        }
        viewModel.notificationsIconLiveData.observe(viewLifecycleOwner) { card ->
            bindNotificationsCard(card)
        }
        viewModel.lockIconLiveData.observe(viewLifecycleOwner) { card ->
            bindStreakCard(card)
        }
        viewModel.navBadgesLiveData.observe(viewLifecycleOwner) { sections ->
            updateDailyGoalVisibility(sections)
        }
        return binding.root
    }

    /**
     * Refreshing on every resume means the data is reloaded after returning from any screen this
     * fragment starts.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onRefresh()
    }

    private fun bindFlag(course: Course) {
        binding.flagView.setCourseFlag(course)
    }

    /**
     * A locked state shows the help icon, and tapping it opens the intent built by
     * UiUtils.adaptyPaywallIntent. Any other state hides it.
     */
    private fun bindStreakCard(card: HubFragmentViewModel.LockIcon) {
        if (card.locked) {
            binding.helpIcon.visibility = View.VISIBLE
            binding.helpIcon.setOnClickListener {
                startActivity(UiUtils.adaptyPaywallIntent(activity))
            }
        } else {
            binding.helpIcon.visibility = View.GONE
        }
    }

    private fun bindNotificationsCard(card: HubFragmentViewModel.NotificationsIcon) {
        // The enabled flag is captured when the listener is created, so the analytics label
        // reflects the most recent emission and not any later state.
        val isOn = card.enabled
        binding.badgeContainer.setOnClickListener {
            startActivity(
                IntentFactory.createIntent(
                    activity,
                    "io.selvotra.android.notificationhub.NotificationsHubActivity"
                )
            )
            Analytics.logEvent("notification", "open", if (isOn) "on" else "off")
        }
        binding.badgeIcon.visibility = if (isOn) View.VISIBLE else View.GONE
    }

    private fun bindNotifications(banners: HubFragmentViewModel.BannerList) {
        val count = banners.items.size
        // An empty list hides the content but keeps the adapter and its old items.
        if (count > 0) {
            // Later emissions reuse the existing adapter and only swap its items. This relies on
            // the pager adapter only ever being a HubAdapter.
            if (binding.pager.adapter != null) {
                (binding.pager.adapter as HubAdapter).setItems(banners.items)
            } else {
                binding.pager.adapter = HubAdapter(activity, banners.items, this)
            }
            binding.contentLayout.visibility = View.VISIBLE
            // Give the pager time to lay out its pages before the follow-up call.
            binding.pager.postDelayed({
                binding.pager.requestTransform()
            }, 500)
        } else {
            binding.contentLayout.visibility = View.GONE
        }
    }

    private fun bindCalendarDays(week: HubFragmentViewModel.WeekProgress) {
        // Every emission clears the row and inflates a fresh view for each day, so no state
        // carries over from the previous week.
        binding.footerContainer.removeAllViews()
        for (progress in week.days) {
            addDayView(progress, week.todayDate, week.weekStartDate)
        }
    }

    private fun bindDailyCards(stats: HubFragmentViewModel.CourseTotals) {
        // These keys fill the placeholders of the format string. For example, 3 completed of 5
        // gives daily_cards_count "3" and daily_cards_goal "5".
        val params: MutableMap<String, String> = hashMapOf(
            "daily_cards_count" to stats.setsCompleted.toString(),
            "daily_cards_goal" to stats.setsTotal.toString()
        )
        binding.thermometerLabel.setXmlResource(StringIds.dailyCardsFormat, params)
        binding.thermometer.bindCourse(stats.course)
        val adapter = binding.lessonList.adapter
        // The first emission creates the adapter and later ones update it in place. The cast
        // assumes this list's adapter is always a StatsAdapter.
        if (adapter == null) {
            binding.lessonList.adapter = StatsAdapter(activity, stats)
        } else {
            (adapter as StatsAdapter).setStats(stats)
        }
        // A tap shows DailyGoalFragment in the child fragment manager under the tag "d" and
        // reports to the view model that the DAILY_GOAL badge was opened.
        binding.statsContainer.setOnClickListener {
            DailyGoalFragment().show(childFragmentManager, "d")
            viewModel.onBadgeOpened(BadgeType.DAILY_GOAL)
        }
        binding.levelText.setXml(StringIds.dailyGoalText)
    }

    /**
     * Unlike the other bind methods, this one replaces the list adapter on every emission. The
     * title count is the number of rows, so three variations give "3".
     */
    private fun bindVariations(courseVariations: HubFragmentViewModel.CourseVariations) {
        val items = ArrayList<VariantAdapter.CourseVariantItem>()
        for (variation in courseVariations.variations) {
            items.add(VariantAdapter.CourseVariantItem(courseVariations.course, variation))
        }
        binding.historyList.adapter = VariantAdapter(activity, items, this)
        val params: MutableMap<String, String> = HashMap()
        params["active_variations_count"] = items.size.toString()
        binding.headerTitle.setXmlResource(StringIds.variationsTitleFormat, params)
    }

    /**
     * Notifies the view model that the course changed, then shows a toast with a fixed icon and
     * message.
     */
    fun onStartClicked() {
        viewModel.onCourseChanged()
        UiUtils.showToast(activity, DrawableIds.toastIcon, StringIds.startMessage, null)
    }

    /**
     * Only an UpsellItem is reported to the view model. The collapse animation runs only when
     * animate is true and the content is not already gone, but the flag is set in every case.
     */
    override fun onItemClosed(item: HubAdapter.HubItem, animate: Boolean) {
        if (item is HubAdapter.UpsellItem) {
            viewModel.onUnlimitedUpsellBannerClosed()
        }
        if (animate && binding.contentLayout.visibility != View.GONE) {
            UiUtils.collapseView(binding.contentLayout, 250)
        }
        suppressPageAnimation = true
    }

    private fun addDayView(dayProgress: HubFragmentViewModel.WeekProgress.DayProgress, today: LocalDate, weekStart: LocalDate) {
        val inflater = layoutInflater
        // Attaching to footerContainer appends the day views in the order of week.days.
        val child = DayViewBinding.inflate(inflater, binding.footerContainer, true)

        val markupParser = MarkupParser(activity)
        child.dayText.text = markupParser.getListItem(StringIds.dayNumberFormat, dayProgress.date.dayOfMonth.toString())
        // Today gets its own text colour and background. Every other day uses the default day
        // colour and keeps its existing background.
        if (AppUtils.isSameDate(dayProgress.date, today)) {
            child.dayText.setTextColor(UiUtils.resolveThemeColor(activity, Ids.todayTextColor))
            child.backgroundView.setBackgroundResource(DrawableIds.todayBackground)
        } else {
            child.dayText.setTextColor(UiUtils.resolveThemeColor(activity, Ids.dayTextColor))
        }
        // Today and past days open the calendar day screen. The intent carries the week start,
        // today as the end date and the tapped date, each from LocalDate.toString.
        if (!dayProgress.date.isAfter(today)) {
            child.root.setOnClickListener {
                val intent =
                    IntentFactory.createIntent(activity, "io.selvotra.android.insights.activity.CalendarDayActivity")
                intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CALENDAR_START_DATE", weekStart.toString())
                intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CALENDAR_END_DATE", today.toString())
                intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CALENDAR_CURRENT_DATE", dayProgress.date.toString())
                startActivity(intent)
            }

            // The progress icon is chosen from the day's target and completed sets and resolved as
            // a theme attribute.
            child.iconView.setImageResource(
                UiUtils.resolveAttributeResourceId(
                    context,
                    DailyGoalItems.iconRes(dayProgress.targetSets, dayProgress.completedSets, false)
                )
            )
        } else {
            // Future days get no click handler. Their icon is made INVISIBLE instead of GONE, so
            // it still takes up its space and the row stays aligned.
            child.iconView.visibility = View.INVISIBLE
            child.iconView.setImageResource(UiUtils.resolveAttributeResourceId(activity, Ids.futureDayIcon))
        }
    }

    /**
     * The avatar icon is shown only while DAILY_GOAL is in the list of badge sections.
     */
    private fun updateDailyGoalVisibility(sections: List<BadgeType>) {
        val shouldShow = sections.contains(BadgeType.DAILY_GOAL)
        if (shouldShow) {
            binding.avatarIcon.visibility = View.VISIBLE
        } else {
            binding.avatarIcon.visibility = View.GONE
        }
    }
}
