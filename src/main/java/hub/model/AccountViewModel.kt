/*
 * refresh launches a coroutine in viewModelScope that queries SubscriptionRepository and publishes
 * one AccountState into the LiveData the account tab observes through getState. The nested classes
 * turn repository results into the few questions the screen asks. Each refresh replaces the whole
 * state, so when several run at once, the one that finishes last wins.
 */
package hub.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import billing.PurchaseRecord
import billing.SubscriptionRepository
import kotlinx.coroutines.launch
import org.joda.time.LocalDate

/**
 * Subscription state shown on the account tab, reloaded by refresh().
 */
class AccountViewModel : ViewModel() {

    class AccessPeriod(private val endDate: LocalDate) {
        fun getEndDate() = endDate
    }

    /**
     * It is null in AccountState when there is no active subscription, so canRateApp then returns
     * false, since null == false is false.
     */
    class Subscription(private val record: PurchaseRecord) {
        fun isCancelled() = record.isCancelled()
        /**
         * Paused means not active, not cancelled and not in a grace period. A record in a grace
         * period counts as on hold instead.
         */
        fun isPaused() = !record.isActive() && !record.isCancelled() && !record.isInGracePeriod()
        fun isOnHold() = record.isInGracePeriod()
        fun isTrial() = record.isFreeTrial()
        fun getStore() = record.getStore()
    }

    class AccountState(
        private val subscription: Subscription?,
        private val accessPeriod: AccessPeriod?,
        private val access: Boolean,
        private val trialActive: Boolean,
        private val accessExpired: Boolean,
        private val badge: Boolean,
    ) {
        fun getSubscription() = subscription
        fun getAccessPeriod() = accessPeriod
        fun hasAccess() = access
        fun isTrialActive() = trialActive
        fun isAccessExpired() = accessExpired
        fun showBadge() = badge

        /** Paying subscribers, not trial users, are asked to rate the app. */
        fun canRateApp() = subscription?.isTrial() == false
    }

    private val repository = SubscriptionRepository()

    private val state = MutableLiveData<AccountState>()

    fun getState(): MutableLiveData<AccountState> = state

    fun refresh() {
        viewModelScope.launch {
            val access = repository.hasActiveAccess()
            // Setting value directly requires the main thread, which holds because viewModelScope
            // runs on the main dispatcher. accessExpired is true only with no current access and a
            // past paid subscription; a user who never paid gets false.
            state.value = AccountState(
                repository.getActiveSubscription()?.let { Subscription(it) },
                repository.getSubscriptionEndDate()?.let { AccessPeriod(it.toLocalDate()) },
                access,
                repository.isTrialSubscription(),
                !access && repository.isHasHadAnyPaidSubscription(),
                repository.isShowSubscriptionRedDot(),
            )
        }
    }
}
