/*
 * A ViewModel that feeds the hub screen through one LiveData field per widget. On creation it
 * follows the active course and the user's subscriptions. Each new course cancels and restarts two
 * observer coroutines: one refreshes totals, week progress, banners and the notifications icon,
 * the other the active variations. updateAll loads the paywall catalog first, then runs every
 * other update in parallel. Most updates read on Dispatchers.IO and switch to Dispatchers.Main to
 * set LiveData, and the set size is cached until onCourseChanged clears it.
 */
package hub.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.course.adapter.HubAdapter
import app.data.Course
import app.model.LearningTotals
import app.model.Variation
import app.speech.SpeechViewModel
import billing.AdaptyBillingRepository
import billing.PaywallState
import billing.SubscriptionRepository
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.HubNavigationBadgeRepository
import io.selvotra.android.business.repository.HubNotificationsRepository
import io.selvotra.android.business.repository.LearningTotalsProvider
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.ProgressRepository
import io.selvotra.android.business.repository.VariationsRepository
import io.selvotra.android.business.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate

/** The Monday of the week that holds the day before this start of tomorrow, that is today. */
private fun DateTime.getWeekStart(): LocalDate = minusDays(1).toLocalDate().withDayOfWeek(DateTimeConstants.MONDAY)

class HubFragmentViewModel : SpeechViewModel() {

    // Built by updateStats: setsCompleted holds today's allUnits total from the snapshot (0 when
    // absent) and setsTotal the cached set size.
    class CourseTotals(
        val course: Course,
        val totals: LearningTotals,
        val setsCompleted: Int,
        val setsTotal: Int
    )

    // updateSets fills days with exactly seven entries, Monday first; days after todayDate carry 0
    // target and 0 completed.
    class WeekProgress(
        val weekStartDate: LocalDate,
        val todayDate: LocalDate,
        val days: ArrayList<DayProgress>
    ) {
        /**
         * targetSets comes from the day's allUnits total, completedSets from the daily
         * SET_COMPLETED count for that day.
         */
        class DayProgress(
            val date: LocalDate,
            val targetSets: Int,
            val completedSets: Int
        )
    }

    class NotificationsIcon(
        val enabled: Boolean
    )

    class LockIcon(
        val locked: Boolean
    )

    // Items keep the order updateNotificationBanners adds them: upsell, course progress, bribe,
    // variations review, each only when its create call returns non-null.
    class BannerList(
        val items: ArrayList<HubAdapter.HubItem>
    )

    class CourseVariations(
        val course: Course,
        val variations: List<Variation>
    )

    private val settingsRepository = SubscriptionRepository()
    private val catalogRepository = AdaptyBillingRepository()
    private val progressRepository = ProgressRepository()
    private val notificationRepository = HubNotificationsRepository()
    private val navBadgeRepository = HubNavigationBadgeRepository()
    private val courseRepository = VariationsRepository()
    private val learningRepository = CoursesRepository()
    private val statsRepository = LearningTotalsRepository()

    // Stays null until updateCatalog runs, and may stay null after it; while null, no upsell
    // banner is built.
    private var catalog: PaywallState? = null
    // Both jobs are kept so observeCourseSpecific can cancel the previous course's observers
    // before starting new ones.
    private var variationsJob: Job? = null
    private var courseJob: Job? = null

    // Cached until onCourseChanged() clears it
    private var setSizeCache: Int? = null
    // The first call reads the set size on Dispatchers.IO and stores it; later calls return the
    // stored value with no read.
    private suspend fun getSetSize(): Int {
        return setSizeCache
            ?: withContext(Dispatchers.IO) { ProgressRepository.getSetSize() }
                .also { setSizeCache = it }
    }

    val courseLiveData = MutableLiveData<Course>()
    val unlimitedBannerLiveData = MutableLiveData<Boolean>()
    val totalsLiveData = MutableLiveData<CourseTotals>()
    val weekLiveData = MutableLiveData<WeekProgress>()
    val courseVariationsLiveData = MutableLiveData<CourseVariations>()
    val bannersLiveData = MutableLiveData<BannerList>()
    val notificationsIconLiveData = MutableLiveData<NotificationsIcon>()
    val lockIconLiveData = MutableLiveData<LockIcon>()
    val navBadgesLiveData = MutableLiveData<List<HubNavigationBadgeRepository.BadgeType>>()

    // completed is today's SET_COMPLETED count, total is today's allUnits total, and the remaining
    // field receives the SET_COMPLETED count for the week starting on the Monday from
    // getWeekStart.
    private suspend fun getSetsToday(snapshot: LearningTotalsProvider.Snapshot): HubAdapter.CourseProgressItem.SetsTodayStats {
        val weekStartDate = AppUtils.getTomorrowStart().getWeekStart()
        val todayStats = snapshot.getHistoryDay(LocalDate.now())
        val todayCompletedCount = progressRepository.getDailyCount(
            ProgressRepository.Award.SET_COMPLETED,
            todayStats
        )
        val weeklyCompletedCount = progressRepository.getWeeklyCount(
            ProgressRepository.Award.SET_COMPLETED,
            weekStartDate
        )
        // A day with no allUnits data counts as 0.
        val todayTotalCount: Int = if (todayStats.allUnits != null) todayStats.allUnits.total else 0

        return HubAdapter.CourseProgressItem.SetsTodayStats(
            completed = todayCompletedCount,
            total = todayTotalCount,
            remaining = weeklyCompletedCount
        )
    }

    // Two independent coroutines: one tracks the active course, the other reacts to subscription
    // changes.
    init {
        viewModelScope.launch {
            // Null and unchanged courses are ignored, so a repeated emission of the same course
            // does not restart the course observers.
            learningRepository.observeActiveCourse { course ->
                if(course == null || courseLiveData.value == course) return@observeActiveCourse

                // Set before observeCourseSpecific because the update methods read
                // courseLiveData.value and return early while it is null.
                courseLiveData.value = course
                observeCourseSpecific(course)
            }
        }

        viewModelScope.launch {
            // Run once before subscribing so the banners and lock icon are set without waiting for
            // a subscription event; banners return early until a course is known.
            updateNotificationBanners()
            updateLockIcon()
            settingsRepository.observeUserSubscriptions {
                updateNotificationBanners()
                updateLockIcon()
            }
        }
    }

    internal fun observeCourseSpecific(course: Course) {
        // Cancelling first stops the old course's observers from writing its data over the new
        // course's.
        courseJob?.cancel()
        variationsJob?.cancel()

        courseJob = viewModelScope.launch {
            // Each totals emission refreshes stats, week progress, banners and the notifications
            // icon, in that order, within one callback.
            statsRepository.observeLearningTotals(course) {
                updateStats(course, it)
                updateSets(it)
                updateNotificationBanners()
                updateNotificationsIcon()
            }
        }

        variationsJob = viewModelScope.launch {
            courseRepository.observeActiveVariations(course) {
                updateActiveVariations()
            }
        }
    }

    // Uses the course in courseLiveData, not a parameter, and posts nothing when no course is set.
    internal suspend fun updateActiveVariations() = withContext(Dispatchers.IO) {
        val course = courseLiveData.value ?: return@withContext
        val variations = courseRepository.getActiveVariations(course).map { it.variation }
        withContext(Dispatchers.Main) {
            courseVariationsLiveData.value = CourseVariations(course, variations)
        }
    }

    internal fun updateAll() {
        viewModelScope.launch {
            // Awaited before the launches below, so banners built in this pass see the catalog
            // just loaded; the rest then run concurrently as children of this coroutine.
            updateCatalog()
            launch { updateLearningTotals() }
            launch { updateActiveVariations() }
            launch { updateNotificationBanners() }
            launch { updateLockIcon() }
            launch { updateNotificationsIcon() }
            launch { updateNavBadges() }

        }
    }

    private suspend fun updateCatalog() = withContext(Dispatchers.IO) {
        val label = catalogRepository.getLocalizedLabel()
        catalog = catalogRepository.getCatalogOrNull(label)
    }

    internal suspend fun updateLearningTotals() {
        val course = courseLiveData.value ?: return

        val snapshot = statsRepository.getLearningState(course)
        updateLearningTotalsFor(course, snapshot)
    }

    // Shared by updateLearningTotals and callers that already hold a snapshot, avoiding a second
    // getLearningState call.
    internal suspend fun updateLearningTotalsFor(
        course: Course,
        snapshot: LearningTotalsProvider.Snapshot,
    ) {
        updateStats(course, snapshot)
        updateSets(snapshot)
    }

    private suspend fun updateStats(course: Course, snapshot: LearningTotalsProvider.Snapshot) {
        val totals = snapshot.learningTotals
        // Missing allUnits data gives 0.
        val setsToday = snapshot.getHistoryDay(LocalDate.now()).allUnits?.total ?: 0
        val target = getSetSize()

        totalsLiveData.value = CourseTotals(
            course = course,
            totals = totals,
            setsCompleted = setsToday,
            setsTotal = target
        )
    }

    private suspend fun updateSets(snapshot: LearningTotalsProvider.Snapshot) = withContext(Dispatchers.IO) {
        // Only checks that a course is set; the week data itself comes from the snapshot.
        courseLiveData.value ?: return@withContext

        // Tomorrow's start minus one day lands on today, then moves to that week's Monday. If
        // tomorrow starts on a Monday, today is Sunday and the week start is the Monday six days
        // earlier.
        val weekStartDate = AppUtils.getTomorrowStart().getWeekStart()
        val todayDate = LocalDate.now()
        val days = arrayListOf<WeekProgress.DayProgress>()
        val weekProgress = WeekProgress(weekStartDate, todayDate, days)

        for (i in 0 until 7) {
            val day = weekStartDate.plusDays(i)

            // Days after today get no history lookup. If today is Wednesday, Monday to Wednesday
            // read the snapshot and Thursday to Sunday stay 0.
            val historyDay = day.takeIf { !it.isAfter(todayDate) }?.let { snapshot.getHistoryDay(it) }
            val target = historyDay?.allUnits?.total ?: 0
            val completed = if(historyDay != null) {
                progressRepository.getDailyCount(ProgressRepository.Award.SET_COMPLETED, historyDay)
            } else 0

            days += WeekProgress.DayProgress(day, target, completed)
        }

        withContext(Dispatchers.Main) {
            weekLiveData.value = weekProgress
        }
    }

    internal suspend fun updateLockIcon() = withContext(Dispatchers.IO) {
        // Locked only when the upsell feature is enabled and the user has no active access.
        val lockState = LockIcon(
            locked = HubAdapter.UpsellItem.isFeatureEnabled()
                && !settingsRepository.hasActiveAccess()
        )
        withContext(Dispatchers.Main) {
            lockIconLiveData.value = lockState
        }
    }

    // Unlike the other updates, the reads here run in the caller's context; only the final
    // LiveData write switches to Dispatchers.Main.
    internal suspend fun updateNotificationBanners() {
        val course = courseLiveData.value ?: return
        val itemList = ArrayList<HubAdapter.HubItem>()
        val hasAccess = settingsRepository.hasActiveAccess()
        val hasValidSubscription = settingsRepository.isSubscriptionActive()
        val isRecentlyActive = settingsRepository.isRecentlyActive()
        val totals = statsRepository.getLearningTotals(course)

        // No upsell banner while the catalog has not been loaded.
        catalog?.let { catalog ->
            HubAdapter.UpsellItem.create(hasAccess, catalog, isRecentlyActive)?.let { itemList += it }
        }
        // A second getLearningState call supplies today's and this week's stats for the progress
        // banner.
        HubAdapter.CourseProgressItem.create(
            goal = getSetSize(),
            done = progressRepository.getTotalCount(ProgressRepository.Award.SET_COMPLETED),
            setsToday = getSetsToday(statsRepository.getLearningState(course)),
        )?.let { itemList += it }
        HubAdapter.BribeVoItem.create(hasValidSubscription)?.let { itemList += it }
        HubAdapter.VariationsReviewItem.create(
            hasValidSubscription,
            AppUtils.sumCounts(totals)
        )?.let { itemList += it }

        withContext(Dispatchers.Main) {
            bannersLiveData.value = BannerList(itemList)
        }
    }

    internal suspend fun updateNotificationsIcon() = withContext(Dispatchers.IO) {
        val course = courseLiveData.value ?: return@withContext
        // The icon is enabled when any notification for this course is unseen.
        val hasUnseen = notificationRepository.isAnyNotificationNotSeen(course)
        val icon = NotificationsIcon(enabled = hasUnseen)

        withContext(Dispatchers.Main) {
            notificationsIconLiveData.value = icon
        }
    }

    internal suspend fun updateNavBadges() = withContext(Dispatchers.IO) {
        val badges = navBadgeRepository.getBadges()
        withContext(Dispatchers.Main) {
            navBadgesLiveData.value = badges
        }
    }

    fun onCourseChanged() {
        // Cleared before updateAll so the next getSetSize call reads the set size again.
        setSizeCache = null
        updateAll()
    }

    fun onRefresh() = updateAll()

    // Only the lock icon is refreshed here; the banner list is rebuilt on the next update.
    fun onUnlimitedUpsellBannerClosed() {
        viewModelScope.launch {
            updateLockIcon()
        }
    }

    fun onBadgeOpened(item: HubNavigationBadgeRepository.BadgeType) {
        viewModelScope.launch {
            // The badge is recorded as opened before the reload, so the refreshed list reflects
            // it.
            navBadgeRepository.onItemOpened(item)
            updateNavBadges()
        }
    }
}
