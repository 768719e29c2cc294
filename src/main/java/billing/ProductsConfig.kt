/*
 * Promotion config that names the default, great-value and best-value product ids and lists the
 * in-app products, each with an id and a period.
 */
package billing

import json.JsonKey

class ProductsConfig : PromotionConfig() {
    @JsonKey("default_product_id")
    var defaultProductId: String? = null

    @JsonKey("great_value_product_id")
    var greatValueProductId: String? = null

    @JsonKey("best_value_product_id")
    var bestValueProductId: String? = null

    /**
     * Declared lateinit, so isSingleTier and any other read throw
     * UninitializedPropertyAccessException until this is set.
     */
    @JsonKey("in_app_products")
    lateinit var inAppProducts: List<InAppProduct>

    /** A config that lists one product shows no other plans. */
    val isSingleTier: Boolean
        get() = inAppProducts.size == 1

    class InAppProduct {
        @JsonKey("id")
        lateinit var id: String

        @JsonKey("period")
        var period: Int = 0
    }
}
