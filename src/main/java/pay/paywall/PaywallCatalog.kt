/*
 * Lists a catalog's products as selectable items with badges, per-month prices and savings, and
 * drives the purchase of the chosen one. Product settings come from the catalog's remote config
 * JSON, or from a default ProductsConfig when there is none, and each ProductItem reads them as it
 * is built. Selection lives on the items: select moves it and posts an ItemChange, while purchase
 * runs in the model's scope and hands its result to onPurchaseResult. Section ranges are built
 * once in init, with four extra ranges when the catalog has a free trial.
 */
package pay.paywall

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import billing.AdaptyBillingRepository.PurchaseResult
import billing.PaywallState
import billing.ProductWrapper
import billing.ProductsConfig
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.launch
import resources.StringIds
import app.data.AnnotatedDbHelper
import viewmodel.PaywallModel

class PaywallCatalog(model: PaywallModel, val catalog: PaywallState) : Paywall(model) {
    enum class Badge {
        BEST_VALUE, GREAT_VALUE, NONE
    }

    inner class ProductItem(
            val product: ProductWrapper
    ) {
        /**
         * A product matching neither configured id gets NONE; if both ids match, BEST_VALUE wins
         * because when takes the first matching branch.
         */
        val badge = when (product.vendorProductId) {
            productConfig.bestValueProductId -> Badge.BEST_VALUE
            productConfig.greatValueProductId -> Badge.GREAT_VALUE
            else -> Badge.NONE
        }

        /**
         * Starts true only for the configured default product and afterwards changes only through
         * select.
         */
        var selected = productConfig.defaultProductId == product.vendorProductId
            private set

        /**
         * Null when the product is missing from inAppProducts, which makes getVisibleItems hide it
         * by default.
         */
        val periodMonths: Int? = (productConfig.inAppProducts.firstOrNull { it.id == product.vendorProductId })?.period

        /**
         * The intro offer's per-unit price takes priority; otherwise the full price is split over
         * the period, so 60 over 12 months gives 5. It is null when neither is known.
         */
        val monthlyPrice = product.introOffer?.pricePerUnit
                ?: periodMonths?.let {
                    ProductWrapper.Price(product.price.amount / periodMonths, product.price.currency)
                }

        /**
         * Computed once, when the item is built.
         */
        val savingsPercent = calculateSavingsPercent()

        // Savings against the product whose intro offer spans a single period unit
        private fun calculateSavingsPercent(): Int? {
            // Only badged items show a savings figure.
            if (badge == Badge.NONE) {
                return null
            }

            // The reference is the first catalog product whose intro offer spans one period unit;
            // without one, no savings are shown.
            val monthlyProduct = catalog.products.firstOrNull {
                it.introOffer?.periodUnits == 1
            } ?: return null

            val monthlyPrice = monthlyPrice ?: return null

            // Savings are 100 times one minus the ratio of this item's per-month price to the
            // reference product's full price, cut to an Int by toInt.
            return (100 * (1 - monthlyPrice.amount / monthlyProduct.price.amount)).toInt()
        }

        fun select() {
            logger.log("onSelected: ${product.localizedTitle}")

            // This is read before the flags change, so the previous selection can go into the
            // ItemChange. It is null when nothing was selected and is this item itself on
            // reselection.
            val oldItem = items.firstOrNull { it.selected }

            oldItem?.selected = false
            selected = true

            // Observers get both the old and the new item, with type ALL.
            itemChange.setValue(ItemChange(oldItem, this, ItemChange.ChangeType.ALL))

            trackProductSelected(product)
        }

        fun purchase(activity: BaseActivity) {
            // Runs in viewModelScope, so the coroutine belongs to the model rather than to the
            // activity.
            model.viewModelScope.launch {
                trackSubscriptionInitiated(product)

                val result = model.billingRepository.purchaseProduct(activity, product)

                // The success event flag holds only when tracking is enabled, the purchase
                // succeeded and the product has a noOffer value.
                onPurchaseResult(result, model.isPurchaseTrackingEnabled
                        && result is PurchaseResult.PurchaseSuccess
                        && product.noOffer != null)

            }
        }
    }

    class ItemRange(val start: Int, val end: Int)

    class ItemChange(val oldItem: ProductItem?, val newItem: ProductItem, val type: ChangeType) {
        enum class ChangeType {
            LIST, ACTIONABLE, ALL
        }
    }

    override val screenName: String
        get() = "Product Catalog"

    /**
     * When true, getVisibleItems returns every item whatever its argument.
     */
    var showAll = false

    val productConfig = catalog.remoteConfigJson?.let {
        AnnotatedDbHelper.fromJson(it, ProductsConfig::class.java)
    } ?: ProductsConfig()

    /**
     * Must stay below productConfig, because each ProductItem reads it while being built.
     */
    private val items = catalog.products.map { ProductItem(it) }

    val sections = MutableLiveData<List<ItemRange>>()
    val itemChange = MutableLiveData<ItemChange>()

    init {
        buildSections(catalog.hasFreeTrial)
    }

    /**
     * LiveData.setValue must be called on the main thread, and init calls this from the
     * constructor.
     */
    private fun buildSections(hasTrial: Boolean) {
        val sections = mutableListOf<ItemRange>()

        if (hasTrial) {
            sections.add(ItemRange(StringIds.sectionStart1, StringIds.sectionEnd1))
            sections.add(ItemRange(StringIds.sectionStart2, StringIds.sectionEnd2))
            sections.add(ItemRange(StringIds.sectionStart3, StringIds.sectionEnd3))
            sections.add(ItemRange(StringIds.sectionStart4, StringIds.sectionEnd4))
        }

        sections.add(ItemRange(StringIds.sectionStart5, StringIds.sectionEnd5))

        this.sections.setValue(sections)
    }

    /**
     * Items without a configured period are hidden unless either the field or the argument is
     * true.
     */
    fun getVisibleItems(showAll: Boolean = false) =
            if (this.showAll || showAll) items
            else items.filter { it.periodMonths != null }
}
