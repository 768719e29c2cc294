package model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import billing.PurchaseRecord.StoreType
import billing.SubscriptionRepository
import kotlinx.coroutines.launch

/**
 * State of the limited-lifetime upgrade screen: the store of the active purchase, or null when
 * there is none.
 */
class LimitedLifetimeModel : ViewModel() {

    class UpgradeState(val store: StoreType)

    val state = MutableLiveData<UpgradeState?>()

    init {
        viewModelScope.launch {
            state.value = SubscriptionRepository().getActiveSubscription()?.let { UpgradeState(it.getStore()) }
        }
    }
}
