/*
 * Promotion config that names only a default product id and a best-value one.
 */
package billing

import json.JsonKey

class SimpleProductConfig : PromotionConfig() {
    @JsonKey("default_product_id")
    var defaultProductId: String? = null

    @JsonKey("best_value_product_id")
    var bestValueProductId: String? = null
}
