/*
 * Decides whether the signed-in user has trial or paid access, and provides the checks used for
 * subscription prompts and the free guess limit. Access comes from the subscription JSON stored on
 * the account. Right after a purchase, a purchase profile kept in the companion object also counts
 * as access. onAdaptyPurchaseDone stores that profile, emits on a shared refresh flow and then
 * polls the server in the background until the server reports access or the polling stops. Every
 * emission reruns the callbacks registered through observeUserSubscriptions. The Play Store and
 * Play Services results are cached for the life of the process.
 */
package billing

import android.content.Context
import app.analytics2.Analytics
import app.audio.CardsRepository
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.data.AnnotatedDbHelper
import app.data.Course
import app.logging2.ErrorReporter
import app.model.UserSubscription
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.data.SyncManager
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.MiscUtils
import java.text.NumberFormat
import java.util.Currency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class SubscriptionRepository {
    private val logger = ErrorReporter(SubscriptionRepository::class.java.simpleName)
    private val subscriptiNrepository = CardsRepository()
    private val adaptyRepository = AdaptyBillingRepository()
    private val guessRepository = LearningTotalsRepository()

    /**
     * Holds the purchase profile used as the fallback for access; count goes up each time a poll
     * gets a server response that still grants no access.
     */
    class ProfileHolder(
        val profile: ProfileSummary
    ) {
        var count: Int = 0
    }

    companion object {
        /**
         * Shared by every instance, because it lives in the companion object; isAccessGranted
         * falls back to it for any status that does not grant access on its own.
         */
        private var profile:ProfileHolder? = null
        /**
         * Has no replay, so an emission made while nobody collects is lost; emit suspends until
         * every current collector has taken the value.
         */
        private val refreshFlow = MutableSharedFlow<Unit>()
        private var initialized = false
        private var cachedPlayStoreInstalled: Boolean? = null
        private var cachedGooglePaymentsSupported: Boolean? = null

        fun getProfileState():ProfileHolder? {
            return profile
        }

        /**
         * Uses the device's default locale; JPY gets no fraction digits and every other currency
         * gets two, so ("usd", "9.5") gives "$9.50" in a US locale. An unknown currency code or a
         * non-numeric price throws.
         */
        fun formatPrice(currency:String, price:String):String {
            val instance = NumberFormat.getCurrencyInstance().apply {
                this.currency = Currency.getInstance(currency)
                this.maximumFractionDigits =
                    if (currency.equals("jpy", ignoreCase = true)) 0 else 2
            }

            return instance.format(price.toDouble())
        }

        @JvmStatic
        fun clearProfile() {
            setProfileState(null)
        }

        fun setProfileState(value:ProfileHolder?) {
            profile = value
        }

        /**
         * A needed refresh is sent to the observers of observeUserSubscriptions, so they query
         * access again.
         */
        @JvmStatic
        fun setRefreshNeeded(needed: Boolean) {
            // Passing false does nothing; an emission already sent cannot be withdrawn.
            if (needed) {
                // Launched on the shared scope so that callers which cannot suspend can still
                // trigger a refresh.
                DataProvider.scope.launch { refreshFlow.emit(Unit) }
            }
        }

        fun isInitialized():Boolean {
            return initialized
        }

        fun setInitialized(value:Boolean) {
            initialized = value
        }

        fun getCachedPlayStoreInstalled(): Boolean? {
            return cachedPlayStoreInstalled
        }

        fun setCachedPlayStoreInstalled(value: Boolean?) {
            cachedPlayStoreInstalled = value
        }
    }

    /**
     * Parsed from the account JSON on every read; null when signed out, when there is no account
     * or when the stored subscription string is null or empty.
     */
    private val userSubscription: UserSubscription?
        get() {
            if (AccountManager.isSignedIn()) {
                val account = AccountManager.getInstance().account
                if (account != null && !account.subscription.isNullOrEmpty()) {
                    return AnnotatedDbHelper.fromJson(
                        account.subscription,
                        UserSubscription::class.java
                    )
                }
            }
            return null
        }

    private suspend fun clearCachedProfile() {
        clearProfile()
    }

    suspend fun isResubscribeOfferAvailable(): Boolean {
        if (!isTrialSubscription()) {
            return false
        }

        // The trial check above already ensures hasActiveAccess passes inside
        // getActiveSubscription, so only the cancelled flag decides the result here.
        return (getActiveSubscription()?.isCancelled() == true)
    }

    suspend fun isShowSubscriptionRedDot(): Boolean {
        return withContext(Dispatchers.Default) {
            // The dot shows only when the stored flag is set and the user has no access.
            PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_SHOW_SUBSCRIPTION_RED_DOT", false) == true
                    && hasActiveAccess() == false
        }
    }

    fun hasActiveAccess() =
        isAccessGranted(userSubscription?.status)

    /**
     * Trial and paid statuses grant access directly. Any other status, including null, falls back
     * to the cached purchase profile unless ignoreProfile is true.
     */
    fun isAccessGranted(subscriptionStatus: UserSubscription.SubscriptionStatus?, ignoreProfile:Boolean = false):Boolean {
        when (subscriptionStatus) {
            UserSubscription.SubscriptionStatus.INTRO_TRIAL,
            UserSubscription.SubscriptionStatus.INITIAL_TRIAL,
            UserSubscription.SubscriptionStatus.ADDITIONAL_TRIAL,
            UserSubscription.SubscriptionStatus.PAID_INTRO,
            UserSubscription.SubscriptionStatus.PAID -> return true

            else -> if(!ignoreProfile && profile?.profile?.hasActivePurchase() == true) return true
        }

        return false
    }

    /**
     * collectLatest cancels a collector that is still running when a new emission arrives. This
     * call never returns by itself, so it must run in a coroutine that is cancelled when the
     * observer goes away.
     */
    suspend fun observeUserSubscriptions(collector:suspend () -> Unit) {
        refreshFlow.collectLatest {
            collector.invoke()
        }
    }

    suspend fun onAdaptyPurchaseDone(profile: ProfileSummary) {
        clearCachedProfile()
        // The profile is set before the first emission so that observers querying again already
        // see access through the fallback.
        setProfileState(ProfileHolder(profile))
        subscriptiNrepository.subscriptionPurchased()
        refreshFlow.emit(Unit)

        // Trace: after the first 10 s wait, the server is fetched at attempts 2 through 9, with
        // waits of 20 s to 90 s between them. Attempt 10 stops the loop, about 450 s after the
        // purchase.
        DataProvider.scope.launch(Dispatchers.Default) {
            // Poll the server with a growing delay (10 s more per attempt) until the purchase shows up
            var attempt = 1L
            delay(10000 * attempt)
            while (true) {
                attempt++

                if(AccountManager.isSignedIn() == false || attempt >= 10L) {
                    setProfileState(null)
                    return@launch
                }

                val response = SyncManager.fetchUserData(null)

                // A null response still uses up an attempt but leaves count unchanged.
                if(response != null) {
                    ErrorReporter.addBreadcrumb("updated sync response: ${response.subscription?.status} until: ${response.subscription?.expirationTs}")

                    val status = response.subscription?.status
                    // ignoreProfile is true so that the profile just stored does not count as the
                    // server confirming the purchase.
                    if(isAccessGranted(status, true)) {
                        // Saving the response onto the account makes userSubscription report the
                        // new status, after which the profile fallback is no longer needed.
                        SyncManager.getInstance().onUserDataSynced(response, AccountManager.getInstance().account)
                        subscriptiNrepository.subscriptionPurchased()
                        break
                    } else {
                        getProfileState()?.let { it.count++ }
                    }
                }

                delay(10000 * attempt)
            }

            clearCachedProfile()
            refreshFlow.emit(Unit)
        }
    }

    /**
     * Returns null without access even if the billing profile has a purchase.
     */
    suspend fun getActiveSubscription(): PurchaseRecord? {
        if (!hasActiveAccess()) {
            return null
        }

        return adaptyRepository.getProfileOrNull()?.activePurchase
    }

    fun getSubscriptionEndDate(): DateTime? {
        return userSubscription?.expirationTs
    }

    suspend fun isActiveServiceRecurring(): Boolean {
        if (!hasActiveAccess()) {
            return false
        }

        return adaptyRepository.getProfileOrNull()?.hasRenewingPurchase() ?: false
    }

    suspend fun isGooglePaymentsSupported(): Boolean {
        // Both true and false are cached, so a result is computed at most once per process.
        if (cachedGooglePaymentsSupported != null) {
            return cachedGooglePaymentsSupported!!
        } else {
            val context = DataProvider.instance.context

            return withContext(Dispatchers.Default) {
                // Check if Play Store is installed (async)
                val hasPlayStore = isPlayStoreInstalledAsync(context)

                if (!hasPlayStore) {
                    return@withContext false
                }

                // Check if Google Play Services are available
                val googleApiAvailability = GoogleApiAvailability.getInstance()
                val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
                return@withContext (resultCode == ConnectionResult.SUCCESS)
            }.also { cachedGooglePaymentsSupported = it }
        }
    }

    /**
     * com.android.vending is the Play Store package; it counts as installed only when launchable,
     * and the result is cached in the companion.
     */
    suspend fun isPlayStoreInstalledAsync(context: Context): Boolean {
        return withContext(Dispatchers.Default) {
            getCachedPlayStoreInstalled()?.let { return@withContext it }
            
            val isInstalled = MiscUtils.checkInstallState(context, "com.android.vending") == MiscUtils.InstallState2.LAUNCHABLE
            setCachedPlayStoreInstalled(isInstalled)

            return@withContext isInstalled
        }
    }

    suspend fun isGuessEnabled(course: Course?): Boolean {
        // Users with access have no limit. Otherwise the limit is 100 units while the exercise is
        // being evaluated or the current card is a placement test, and 50 units otherwise. A total
        // of 60 passes the first limit but not the second.
        if (isSubscriptionActive()) {
            return true
        }
        if (course == null) {
            return false
        }

        // Missing totals count as 0, so the feature stays enabled.
        val total = guessRepository.getLearningTotals(course).allUnits?.total ?: 0
        val currentCard = subscriptiNrepository.getGuessCard(course)
        val isPlacementTest = (currentCard as? Card)?.type == Card.CardType.PLACEMENT_TEST
        val limit = if (AppUtils.isExerciseEvaluating(course) || isPlacementTest) 100 else 50
        val result = total < limit

        ErrorReporter.addBreadcrumb("isGuessEnabled: $result total: $total limit: $limit")
        // The limit-reached event is sent only once, guarded by the stored reported flag.
        if (!result && !PreferenceStore.getInstance().isEventReported(Analytics.GUESS_LIMIT_REACHED)) {
            Analytics.sendEvent(
                DataProvider.instance.context,
                Analytics.GUESS_LIMIT_REACHED,
                null
            )
            PreferenceStore.getInstance().setEventReported(Analytics.GUESS_LIMIT_REACHED)
        }
        return result
    }

    suspend fun isHasHadAnyPaidSubscription(): Boolean {
        // Only a FREE status is checked against the billing profile; any other status, or no
        // account at all, gives false.
        if (userSubscription?.status != UserSubscription.SubscriptionStatus.FREE) {
            return false
        }

        return adaptyRepository.getProfileOrNull()?.hasPaidPurchase() ?: false
    }

    suspend fun isHasHadTrial(): Boolean {
        if (userSubscription?.status != UserSubscription.SubscriptionStatus.FREE) {
            return false
        }

        return adaptyRepository.getProfileOrNull()?.hasFreeTrialPurchase() ?: false
    }

    fun isRecentlyActive(): Boolean {
        return (userSubscription?.let {
            // Expiry is compared with server-adjusted time minus one day, so a subscription that
            // expired 12 hours ago still counts. isAccessGranted here also accepts the profile
            // fallback.
            isAccessGranted(it.status) && (it.expirationTs == null || AppUtils.applyServerOffset(DateTime()).minusDays(1).isBefore(it.expirationTs)) 
        } ?: false) || (profile?.profile?.hasLifetimePurchase() == true)
    }

    /**
     * Unlike isTrialSubscription, this excludes INTRO_TRIAL.
     */
    fun hasTrialSubscription(): Boolean {
        return isTrialOfferType(userSubscription?.status)
    }

    private fun isTrialOfferType(status: UserSubscription.SubscriptionStatus?): Boolean {
        return when (status) {
            UserSubscription.SubscriptionStatus.ADDITIONAL_TRIAL,
            UserSubscription.SubscriptionStatus.INITIAL_TRIAL -> true
            else -> false
        }
    }

    fun isTrialSubscription(): Boolean {
        val status = userSubscription?.status
        return isTrialType(status)
    }

    fun isTrialType(status: UserSubscription.SubscriptionStatus?): Boolean {
        return when (status) {
            UserSubscription.SubscriptionStatus.INTRO_TRIAL,
            UserSubscription.SubscriptionStatus.ADDITIONAL_TRIAL,
            UserSubscription.SubscriptionStatus.INITIAL_TRIAL -> true
            else -> false
        }
    }

    /**
     * Includes the profile fallback, like hasActiveAccess.
     */
    fun isSubscriptionActive(): Boolean {
        return hasActiveAccess()
    }

    fun isPreTrial(): Boolean {
        return userSubscription?.status == UserSubscription.SubscriptionStatus.PRE_TRIAL
    }
}
