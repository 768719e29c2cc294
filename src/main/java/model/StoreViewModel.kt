/*
 * Loads the catalog once, as soon as the model is built, and publishes the result through LiveData
 * and one-shot events that the store screen observes. init fetches with the localized label, logs
 * the catalog as shown, then fills availability, feature rows and product items. purchase and
 * restorePurchase run in viewModelScope and post their outcomes the same way. Two plain flags keep
 * screen state across configuration changes.
 */
package model

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.AnnotatedDbHelper
import app.event.SingleLiveEvent
import billing.AdaptyBillingRepository
import billing.AdaptyBillingRepository.CatalogResult
import billing.AdaptyBillingRepository.ErrorCode
import billing.AdaptyBillingRepository.PurchaseResult
import billing.SimpleProductConfig
import billing.SubscriptionRepository
import kotlinx.coroutines.launch
import pay.paywall.PaywallV2.PaywallTextIds
import products.ProductItem
import resources.StringIds

/**
 * The model of the store (StoreActivity): the billing catalog's products, the rows of what a
 * subscription gives, and purchases through billing. A catalog with no products leaves the store
 * unavailable; billing that is unavailable, here or at a purchase, is an error event, and every
 * other purchase outcome goes to purchaseResults. A purchase or a restore that billing confirms
 * goes to the subscription as the paywall's does.
 */
class StoreViewModel : ViewModel() {
    /**
     * Created with the model and kept for its whole life; the catalog fetch, purchases and profile
     * reads all go through this one instance.
     */
    private val billingRepository = AdaptyBillingRepository()
    private val subscriptionRepository = SubscriptionRepository()

    private val storeAvailable = MutableLiveData<Boolean>()
    private val products = MutableLiveData<List<ProductItem>>()
    private val priceItems = MutableLiveData<List<PaywallTextIds>>()
    private val errorEvents = SingleLiveEvent<ErrorCode>()
    private val purchaseResults = SingleLiveEvent<PurchaseResult>()
    private val loading = MutableLiveData<Boolean>()
    /**
     * Plain fields rather than LiveData: the screen sets and reads them itself, and nothing
     * observes them.
     */
    private var trialOffered = false
    private var showingPlans = false

    init {
        viewModelScope.launch {
            // Raised before the fetch and lowered before the result is examined, so an error
            // result also ends loading.
            loading.value = true
            val result = billingRepository.fetchCatalog(billingRepository.getLocalizedLabel())
            loading.value = false
            when (result) {
                is CatalogResult.CatalogSuccess -> {
                    val catalog = result.catalog
                    billingRepository.logCatalogShown(catalog)
                    // Without remote config JSON, the defaults of SimpleProductConfig apply, so
                    // defaultProductId and promotionType come from there.
                    val config = catalog.remoteConfigJson?.let { AnnotatedDbHelper.fromJson(it, SimpleProductConfig::class.java) } ?: SimpleProductConfig()
                    storeAvailable.value = true
                    // For example, a catalog with a free trial gets five rows, and one without a
                    // trial gets one.
                    priceItems.value = features(catalog.hasFreeTrial)
                    // A product is flagged as default when its vendor id equals the config's
                    // defaultProductId; every item carries the same promotionType.
                    products.value = catalog.products.map { ProductItem(it, it.vendorProductId == config.defaultProductId, config.promotionType) }
                }

                is CatalogResult.CatalogError -> {
                    // NO_PRODUCTS only hides the store. For any other error, storeAvailable stays
                    // unset and the code goes out as an event instead.
                    if (result.errorCode == ErrorCode.NO_PRODUCTS) {
                        storeAvailable.value = false
                    } else {
                        errorEvents.value = result.errorCode
                    }
                }
            }
        }
    }

    /** As the paywall lists them: four rows more when the catalog has a free trial. */
    private fun features(hasFreeTrial: Boolean): List<PaywallTextIds> {
        val rows = mutableListOf<PaywallTextIds>()
        if (hasFreeTrial) {
            rows.add(PaywallTextIds(StringIds.paywallFeature1Subtitle, StringIds.paywallFeature1Title))
            rows.add(PaywallTextIds(StringIds.paywallFeature2Subtitle, StringIds.paywallFeature2Title))
            rows.add(PaywallTextIds(StringIds.paywallFeature3Subtitle, StringIds.paywallFeature3Title))
            rows.add(PaywallTextIds(StringIds.paywallFeature4Subtitle, StringIds.paywallFeature4Title))
        }
        rows.add(PaywallTextIds(StringIds.paywallFeature5Subtitle, StringIds.paywallFeature5Title))
        return rows
    }

    fun storeAvailable(): LiveData<Boolean> = storeAvailable

    fun products(): LiveData<List<ProductItem>> = products

    fun priceItems(): LiveData<List<PaywallTextIds>> = priceItems

    fun errorEvents(): LiveData<ErrorCode> = errorEvents

    fun purchaseResults(): LiveData<PurchaseResult> = purchaseResults

    fun loading(): LiveData<Boolean> = loading

    fun setTrialOffered(offered: Boolean) {
        trialOffered = offered
    }

    fun isTrialOffered(): Boolean = trialOffered

    fun setShowingPlans(showing: Boolean) {
        showingPlans = showing
    }

    fun isShowingPlans(): Boolean = showingPlans

    fun purchase(activity: Activity, product: ProductItem) {
        viewModelScope.launch {
            val result = billingRepository.purchaseProduct(activity, product.product)
            // The billing repository sees every result before the subscription is updated or the
            // screen hears of it.
            billingRepository.handlePurchaseResult(result)
            if (result is PurchaseResult.PurchaseSuccess) {
                subscriptionRepository.onAdaptyPurchaseDone(result.profile)
            }
            // Only a purchase error with BILLING_UNAVAILABLE is rerouted; success and every other
            // result reach purchaseResults.
            if ((result as? PurchaseResult.PurchaseError)?.errorCode == ErrorCode.BILLING_UNAVAILABLE) {
                errorEvents.value = ErrorCode.BILLING_UNAVAILABLE
            } else {
                purchaseResults.value = result
            }
        }
    }

    /** A product the store account already owns counts once billing's profile holds it active. */
    fun restorePurchase(activity: Activity, result: PurchaseResult) {
        viewModelScope.launch {
            val profile = billingRepository.getProfileOrNull()
            if (profile?.activePurchase?.isActive() == true) {
                subscriptionRepository.onAdaptyPurchaseDone(profile)
                // The success is built from the product of the result passed in and the profile
                // just read, so observers treat it like a purchase.
                purchaseResults.value = PurchaseResult.PurchaseSuccess(result.product, profile)
            } else {
                // A missing profile, or one with no active purchase, gives GENERAL rather than a
                // purchase result.
                errorEvents.value = ErrorCode.GENERAL
            }
        }
    }
}
