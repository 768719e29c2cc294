/*
 * Wraps a paywall flow and its products. It derives an offer type, a free-trial flag, and a
 * promotion config parsed from the first remote config JSON, or a default config when there is
 * none.
 */
package billing

import app.data.AnnotatedDbHelper
import com.adapty.models.AdaptyFlow
import com.adapty.models.AdaptyPaywallProduct

class PaywallState(
    val paywall: AdaptyFlow,
    paywallProducts: List<AdaptyPaywallProduct>
) {
    val products: List<ProductWrapper> =
        paywallProducts.map { product -> ProductWrapper(product) }
    /**
     * Must stay below products, because initializers run in order and determineType reads
     * products.
     */
    val type: PaywallType = determineType()
    val hasFreeTrial: Boolean = products.any { product -> product.hasFreeTrial() }
    val remoteConfigJson: String? = paywall.remoteConfigs.firstOrNull()?.jsonString
    val config: PromotionConfig =
        remoteConfigJson?.let { json -> AnnotatedDbHelper.fromJson(json, PromotionConfig::class.java) }
            ?: PromotionConfig()

    private fun determineType(): PaywallType {
        // Products are checked in list order, and the first one with trial days or an intro phase
        // price decides the type; a product with both counts as TRIAL.
        products.forEach { product ->
            if ((product.introOffer?.trialDays ?: 0) > 0) {
                return PaywallType.TRIAL
            }
            if (product.introOffer?.phasePrice != null) {
                return PaywallType.INTRO_PRICE
            }
        }
        return PaywallType.NONE
    }

    enum class PaywallType {
        NONE, TRIAL, INTRO_PRICE
    }
}
