package hub.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics2.MixpanelAnalytics
import app.data.Course
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import billing.AdaptyBillingRepository
import billing.PaywallState
import billing.SubscriptionRepository
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.VersionInfo
import io.selvotra.android.business.repository.ContentBadgeRepository
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.LearningTotalsProvider
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.ProgressRepository
import io.selvotra.android.business.repository.PublicConfigRepository
import io.selvotra.android.business.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import kotlin.math.max

/**
 * Hub ViewModel.
 */
class HubViewModel : SpeechViewModel() {

    /**
     * Current active course, set from the active-course callback in init and read by
     * checkLearnStatus.
     */
    val course = MutableLiveData<Course?>()
    val learningProgress = MutableLiveData<LearningProgress>()
    val contentBadge = MutableLiveData<ContentBadgeRepository.BadgeColor>()
    val subscriptionBadge = MutableLiveData<Boolean>()
    val subscriptionStatusEvent = SingleLiveEvent<SubscriptionStatus>()
    val refreshEvent = SingleLiveEvent<Unit>()
    val upgradeEvent = SingleLiveEvent<VersionInfo>()
    /**
     * Stays null until the first checkLearnStatus coroutine finishes, and is replaced on each
     * later run.
     */
    var learnStatus: LearnStatus? = null
    var stage: Int = 0

    private val contentRepository = ContentBadgeRepository()
    private val subscriptionRepository = SubscriptionRepository()
    private val enrollmentRepository = AdaptyBillingRepository()
    private val progressRepository = ProgressRepository()
    private val dataRepository = CoursesRepository()
    private val courseRepository = LearningTotalsRepository()
    /**
     * Holds the coroutine that collects learning totals for the current course, so a course switch
     * can cancel it.
     */
    private var courseJob: Job? = null

    /**
     * Nothing runs for signed-out users: no course observation, status checks or upgrade lookup.
     */
    init {
        if (AccountManager.isSignedIn()) {
            viewModelScope.launch {
                // Each active-course value updates course, restarts the totals observation for
                // that course and reports it to analytics.
                dataRepository.observeActiveCourse { it ->
                    course.value = it
                    observeCourseSpecific(it)
                    MixpanelAnalytics.instance.trackExperiments(it)
                }
            }
            // The three checks run once at start and then again on every change the subscription
            // observer reports.
            viewModelScope.launch {
                checkLearnStatus()
                checkSubscriptionStatus()
                checkSubscriptionEnd()
                subscriptionRepository.observeUserSubscriptions {
                    checkLearnStatus()
                    checkSubscriptionStatus()
                    checkSubscriptionEnd()
                }
            }
            checkUpgrade()
        }
    }

    fun onContentPageOpened() {
        // The repository records the page visit first, so the badge recomputed afterwards reflects
        // that visit.
        viewModelScope.launch {
            contentRepository.onContentPageOpened()
            checkContentBadge()
        }
    }

    /**
     * Refreshes only the content badge and learn status; subscription status and end checks are
     * not included.
     */
    fun checkAll() {
        checkContentBadge()
        checkLearnStatus()
    }

    fun checkSubscriptionBadge() {
        viewModelScope.launch {
            // setValue is allowed because viewModelScope launches on the main thread.
            subscriptionBadge.setValue(subscriptionRepository.isShowSubscriptionRedDot())
        }
    }

    fun checkSubscriptionEnd() {
        if (AccountManager.isSignedIn()) {
            AccountManager.getInstance().course?.let {
                viewModelScope.launch {
                    // Does nothing when there is no signed-in account or no current course.
                    if (checkSubscriptionEnd(it)) {
                        refreshEvent.clearValue()
                    }
                }
            }
        }
    }

    private fun observeCourseSpecific(activeCourse: Course) {
        // Cancelling first keeps a single totals collector, so an old course cannot overwrite
        // progress for the new one.
        courseJob?.cancel()
        courseJob = viewModelScope.launch {
            courseRepository.observeLearningTotals(activeCourse) { totals ->
                learningProgress.setValue(loadLearningProgress(totals))
            }
        }
    }

    private fun checkContentBadge() {
        AccountManager.getInstance().course?.let {
            viewModelScope.launch {
                val contentBadgeLiveData = androidx.lifecycle.MutableLiveData<ContentBadgeRepository.BadgeColor>()
                // Forwards every value the repository sets on the temporary LiveData to
                // contentBadge; it is removed after the call so it does not stay registered past
                // this check.
                val contentBadgeLiveDataObserver = androidx.lifecycle.Observer<ContentBadgeRepository.BadgeColor?> { badgeColor ->
                    contentBadge.setValue(badgeColor)
                }
                contentBadgeLiveData.observeForever(contentBadgeLiveDataObserver)

                contentRepository.getGlobalContentBadge(it, contentBadgeLiveData)

                contentBadgeLiveData.removeObserver(contentBadgeLiveDataObserver)
            }
        }
    }

    private fun checkLearnStatus() {
        viewModelScope.launch {
            // Reads the course LiveData as it is when the coroutine starts; the third LearnStatus
            // value is the negation of this result.
            val trialActive = subscriptionRepository.isGuessEnabled(course.value)
            val shouldShowFollowingDay = shouldShowFollowingDay()
            val hasPending = progressRepository.isStudyLimitReached()
            learnStatus = LearnStatus(shouldShowFollowingDay, hasPending, !trialActive)
        }
    }

    /**
     * Returns true only when this call records a new notification time for a paid subscription
     * that has ended.
     */
    private suspend fun checkSubscriptionEnd(course: Course) = withContext(Dispatchers.Default) {
        var status = false
        logger.debug("checkTrialEndSubscriptionStatus()")

        // Any active access ends the check at once, leaving the stored timestamps untouched.
        if (subscriptionRepository.hasActiveAccess()) {
            return@withContext false
        }

        if (subscriptionRepository.isHasHadAnyPaidSubscription()) {
            logger.debug("checkTrialEndSubscriptionStatus()")
            val now = AppUtils.applyServerOffset(DateTime())
            val subscriptionEnd = ParameterStore.getInstance().getDatetime2(ParameterStore.SUBSCRIPTION_NOTIFICATION_TS_KEY)
            val subscriptionEndNotification = ParameterStore.getInstance().getDatetime2(ParameterStore.SUBSCRIPTION_NOTIFIED_TS_KEY)
            // Example: if the end is at 12:00, now is 13:00 and nothing has been notified, the
            // flag is set and 13:00 is stored; on the next call the end is no longer after 13:00,
            // so nothing repeats.
            if (subscriptionEnd != null && subscriptionEnd.isBefore(now) && (subscriptionEndNotification == null || subscriptionEnd.isAfter(subscriptionEndNotification))) {
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_SHOW_SUBSCRIPTION_RED_DOT", true)
                // If storing the notified time throws, the result stays false even though the
                // red-dot preference was already written.
                try {
                    ParameterStore.getInstance().putDatetime(ParameterStore.SUBSCRIPTION_NOTIFIED_TS_KEY, now)
                    status = true
                } catch (e: Exception) {
                    logger.error(e)
                }
            }
        }

        return@withContext status
    }

    private suspend fun loadLearningProgress(totals: LearningTotalsProvider.Snapshot): LearningProgress = withContext(Dispatchers.Default) {
        // The daily goal becomes the second LearningProgress value, with no link to the counts
        // below.
        val dailyGoal = ProgressRepository.getDailyGoal()
        var data = 0

        val total = LocalDate()
        val todayTotal = totals.getHistoryDay(total)
        var learnedAnything = false
        // With no allUnits for today, the result is 0 remaining and no learning done.
        todayTotal.allUnits?.let {
            val allUnit = todayTotal.allUnits.count
            val unitsLearned = progressRepository.countDoneUnits(todayTotal)
            // Clamped at zero; 12 units with 15 counted done gives 0, not -3.
            data = max(allUnit - unitsLearned, 0)
            learnedAnything = unitsLearned > 0
        }

        return@withContext LearningProgress(data, dailyGoal, learnedAnything)
    }

    private suspend fun loadSubscriptionStatus(): SubscriptionStatus = withContext(Dispatchers.Default) {
        // The paywall state is fetched before any early return, so every returned status carries
        // it.
        val userId = enrollmentRepository.getLocalizedLabel()
        val paywallState = enrollmentRepository.getCatalogOrNull(userId)
        val subscriptionStatus = SubscriptionStatus(paywallState)

        if (!AccountManager.isSignedIn()) {
            return@withContext subscriptionStatus
        }

        // The static flag is set before the checks below run, so later calls in the same process
        // return only the paywall state.
        if (SubscriptionRepository.isInitialized()) {
            return@withContext subscriptionStatus
        }
        logger.debug("checkSubscriptions()")
        SubscriptionRepository.setInitialized(true)

        val now = DateTime()
        val lastChecked = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_LAST_SUBSCRIPTIONS_CHECK")
        // The current time is stored before the hour check, so each call that gets this far moves
        // the window. For example, a check at 10:00 followed by one at 10:30 is skipped, and one
        // at 11:05 goes ahead.
        PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_LAST_SUBSCRIPTIONS_CHECK", now.toString())
        // Skip when the previous check was less than an hour ago
        if (lastChecked != null && DateTime(lastChecked).plusMinutes(60).isAfter(now)) {
            logger.debug("checkSubscriptions() already done " + lastChecked)
            return@withContext subscriptionStatus
        }
        if (!subscriptionRepository.isGooglePaymentsSupported()) {
            return@withContext subscriptionStatus
        }

        // The branches run in order and only the first match applies; pre-trial is the only case
        // that also sets trial and payment flags.
        if (subscriptionRepository.isPreTrial()) {
            val course = AccountManager.getInstance().course
            subscriptionStatus.setHasSubscription(true)
            subscriptionStatus.setTrialActive(true)
            // Uses the course from AccountManager, which can differ from the course LiveData.
            subscriptionStatus.setPaymentPending(subscriptionRepository.isGuessEnabled(course))
        } else if (!subscriptionRepository.hasActiveAccess()) {
            subscriptionStatus.setHasSubscription(true)
        } else if (subscriptionRepository.hasTrialSubscription()) {
            subscriptionStatus.setHasSubscription(true)
        } else if (subscriptionRepository.isResubscribeOfferAvailable()) {
            subscriptionStatus.setHasSubscription(true)
        }

        return@withContext subscriptionStatus
    }

    /**
     * Returns true until the screen is shown: FollowingDayDoorslamActivity persists the shown flag.
     */
    private suspend fun shouldShowFollowingDay(): Boolean = withContext(Dispatchers.Default) {
        // Without an account, or once the shown flag is stored, the result is false.
        AccountManager.getInstance().account?.let {
            if (!ParameterStore.getInstance().getBoolean3(ParameterStore.GUESS_REPEAT_STACK_DOORSLAM_SHOWN_KEY, false)) {
                val signUpDate = DateTime(it.createdAt).withTimeAtStartOfDay()
                val today = DateTime().withTimeAtStartOfDay()
                val daysSinceSignIn = Days.daysBetween(signUpDate, today).getDays()
                // Only days 1 to 30 after sign-up qualify; the sign-up day itself (0) and day 31
                // do not.
                if (daysSinceSignIn in 1..<31) {
                    AccountManager.getInstance().course?.let { course ->
                        if (!AppUtils.isExerciseEvaluating(course) && (course.words?.toInt() ?: 0) > 0) {
                            return@withContext true
                        }
                    }
                }
            }
        }
        false
    }

    private fun checkSubscriptionStatus() {
        viewModelScope.launch {
            // The status is computed on the default dispatcher and then published on the main
            // thread as a one-time event.
            subscriptionStatusEvent.setValue(loadSubscriptionStatus())
        }
    }

    private fun checkUpgrade() {
        viewModelScope.launch {
            val repository = PublicConfigRepository()
            // An upgrade event is emitted only when the public config returns upgrade info.
            repository.getUpgradeInfo()?.let {
                upgradeEvent.setValue(it)
            }
        }
    }

    /**
     * loadLearningProgress fills these in order: units left today, the daily goal value, and
     * whether any unit was done today.
     */
    class LearningProgress(private val remaining: Int, private val completed: Int, private val isStreakActive: Boolean) {
        fun getStreakActive() = isStreakActive
        fun getCompleted() = completed
        fun getRemaining() = remaining
    }

    /**
     * All three flags start false; only loadSubscriptionStatus sets them, after it gets past its
     * early returns.
     */
    class SubscriptionStatus(private val subscription: PaywallState?) {
        private var hasSubscription = false
        private var paymentPending = false
        private var trialActive = false

        fun getTrialActive() = trialActive
        fun getPaymentPending() = paymentPending
        fun getHasSubscription() = hasSubscription

        fun setTrialActive(value: Boolean) {
            this.trialActive = value
        }

        fun setPaymentPending(value: Boolean) {
            this.paymentPending = value
        }

        fun setHasSubscription(value: Boolean) {
            this.hasSubscription = value
        }
    }

    /**
     * checkLearnStatus builds this from the following-day check, the study-limit check and the
     * negated isGuessEnabled result, in that order.
     */
    class LearnStatus(private val ready: Boolean, private val active: Boolean, private val needsUpdate: Boolean) {
        fun getReady() = needsUpdate
        fun getActive() = active
        fun getNeedsUpdate() = ready
    }

}
