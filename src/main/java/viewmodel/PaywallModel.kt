package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import billing.AdaptyBillingRepository
import billing.AdaptyBillingRepository.CatalogResult
import billing.AdaptyBillingRepository.ErrorCode
import billing.SubscriptionRepository
import kotlinx.coroutines.launch
import org.json.JSONObject
import pay.paywall.Paywall
import pay.paywall.PaywallCatalog
import pay.paywall.PaywallV2

/**
 * The model of the paywall screen (AdaptyPaywallActivity): loads the catalog of the default
 * placement from billing and hands the screen a PaywallCatalog when the catalog's remote config
 * lists its products (in_app_products), else a PaywallV2. A catalog that can't be had ends the
 * screen through purchaseError; the paywalls post their purchase outcomes to purchaseSuccess and
 * purchaseError.
 */
class PaywallModel : ViewModel() {
    val billingRepository = AdaptyBillingRepository()
    val subscriptionRepository = SubscriptionRepository()

    /** A purchase of a product with no offer flags its success, so the upgrade screen follows. */
    val isPurchaseTrackingEnabled = true

    val paywall = MutableLiveData<Paywall?>()
    val loading = MutableLiveData<Boolean>()
    val exitRequested = MutableLiveData<Boolean>()
    val purchaseSuccess = MutableLiveData<SuccessEvent>()
    val purchaseError = MutableLiveData<ProcessingEvent>()

    init {
        viewModelScope.launch {
            loading.value = true
            val result = billingRepository.fetchCatalog(billingRepository.getLocalizedLabel())
            loading.value = false
            when (result) {
                is CatalogResult.CatalogSuccess -> {
                    val catalog = result.catalog
                    billingRepository.logCatalogShown(catalog)
                    val listsProducts = catalog.remoteConfigJson
                        ?.let { runCatching { JSONObject(it).has("in_app_products") }.getOrNull() } == true
                    paywall.value = if (listsProducts) PaywallCatalog(this@PaywallModel, catalog)
                    else PaywallV2(this@PaywallModel, catalog)
                }

                is CatalogResult.CatalogError -> purchaseError.value = ProcessingEvent(true, result.errorCode)
            }
        }
    }

    class SuccessEvent(val showUpgrade: Boolean)

    class ProcessingEvent(val finishScreen: Boolean, val code: ErrorCode)
}
