/*
 * Builds paywall display state from a product catalog and a product config parsed from remote
 * JSON. It wraps each product in a ProductItem, computes discounts and picks an initial selection.
 * Row taps, resets and a timed default highlight push PaywallUpdate events through updates, and
 * feature text ids go out through features. Every item shares the single delayJob, which select()
 * and resetSelection() cancel so a stale timer cannot post after the user acts.
 */
package pay.paywall

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import billing.PaywallState
import billing.ProductWrapper
import billing.SimpleProductConfig
import resources.StringIds
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import viewmodel.PaywallModel
import app.data.AnnotatedDbHelper

class PaywallV2(
    model: PaywallModel,
    val catalog: PaywallState
) : Paywall(model) {
    /**
     * If the catalog has no remote JSON, a default SimpleProductConfig is used instead.
     */
    private val settings =
        catalog.remoteConfigJson?.let { AnnotatedDbHelper.fromJson(it, SimpleProductConfig::class.java) } ?: SimpleProductConfig()
    val items: List<ProductItem> = catalog.products.map { product ->
        ProductItem(product)
    }
    /**
     * Non-null only when the configured default product also offers a free trial; otherwise init
     * starts the delayed highlight.
     */
    var selectedItem: ProductItem? = items.firstOrNull { it.product.vendorProductId == settings.defaultProductId && it.product.hasFreeTrial() }
        private set
    val configTag = settings.promotionType
    var delayJob: Job? = null
        private set

    val updates = MutableLiveData<PaywallUpdate>()
    val features = MutableLiveData<List<PaywallTextIds>>()

    init {
        // Discount of each product relative to the most expensive one
        val maxPrice =
            items.maxOf { it.product.introOffer?.pricePerUnit?.amount ?: it.product.price.amount }
        items.forEach { item ->
            val price = item.product.introOffer?.pricePerUnit?.amount ?: item.product.price.amount
            // Items priced at the maximum keep a null discount.
            if (price < maxPrice) {
                val discount = (maxPrice - price) / maxPrice
                item.discount = discount.toFloat()
            }
        }

        if (selectedItem == null) {
            startSelectedItemDelay()
        }

        updateFeatures(catalog.hasFreeTrial)
    }

    /**
     * After resetSelection() this reads "Product Catalog", since selectedItem is then null.
     */
    override val screenName: String
        get() = if (selectedItem != null) {
            "Free Trial Offer"
        } else {
            "Product Catalog"
        }

    private fun updateFeatures(hasFreeTrial: Boolean) {
        val features = mutableListOf<PaywallTextIds>()
        // A free trial yields five entries; without one, only the fifth feature is shown.
        if (hasFreeTrial) {
            features.add(PaywallTextIds(StringIds.paywallFeature1Subtitle, StringIds.paywallFeature1Title))
            features.add(PaywallTextIds(StringIds.paywallFeature2Subtitle, StringIds.paywallFeature2Title))
            features.add(PaywallTextIds(StringIds.paywallFeature3Subtitle, StringIds.paywallFeature3Title))
            features.add(PaywallTextIds(StringIds.paywallFeature4Subtitle, StringIds.paywallFeature4Title))
        }

        features.add(PaywallTextIds(StringIds.paywallFeature5Subtitle, StringIds.paywallFeature5Title))
        this.features.value = features
    }

    // Highlights the default product, then makes it actionable after a short delay
    private fun startSelectedItemDelay() {
        delayJob = model.viewModelScope.launch {
            // If no item matches the default id, no update is posted.
            val item = items.firstOrNull { it.product.vendorProductId == settings.defaultProductId } ?: return@launch
            item.selected = true
            updates.value = PaywallUpdate(null, item, PaywallUpdate.UpdateType.LIST)
            // Cancelling during this wait skips the ACTIONABLE update.
            delay(2_000)
            updates.value = PaywallUpdate(null, item, PaywallUpdate.UpdateType.ACTIONABLE)
        }
    }

    fun resetSelection() {
        // Cancelled first so an earlier timer cannot mark an item actionable after the reset.
        delayJob?.cancel()
        // The row that loses its selection is redrawn, as select() does.
        items.firstOrNull { it.selected }?.let {
            it.selected = false
            updates.value = PaywallUpdate(null, it, PaywallUpdate.UpdateType.LIST)
        }
        selectedItem = null
        startSelectedItemDelay()
    }

    class PaywallTextIds(
        val subtitleRes: Int,
        val titleRes: Int
    )

    inner class ProductItem(
        val product: ProductWrapper
    ) {
        var selected = false
        /**
         * Fixed when the item is created, from the config's best-value id.
         */
        val recommended = settings.bestValueProductId == product.vendorProductId
        var discount: Float? = null

        fun purchase(activity: BaseActivity) {
            // Tracking runs before the purchase call, and the result is handed to
            // onPurchaseResult.
            model.viewModelScope.launch {
                trackSubscriptionInitiated(product)
                onPurchaseResult(model.billingRepository.purchaseProduct(activity, product))
            }
        }

        fun select() {
            logger.debug("onSelected: ${product.localizedTitle}")
            delayJob?.cancel()

            // At most one item is selected at a time; reselecting the same row makes
            // previousSelection this item.
            val previousSelection = items.firstOrNull { it.selected }
            previousSelection?.selected = false
            selected = true

            // ALL carries both the old and the new row so an observer can redraw each of them.
            val item = PaywallUpdate(previousSelection, this, PaywallUpdate.UpdateType.ALL)
            updates.value = item
            trackProductSelected(product)
        }
    }

    class PaywallUpdate(
        val previousItem: ProductItem?,
        val item: ProductItem,
        val type: UpdateType
    ) {
        enum class UpdateType {
            LIST,
            ACTIONABLE,
            ALL
        }
    }
}
