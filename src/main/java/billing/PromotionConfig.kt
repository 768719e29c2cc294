/*
 * Base remote config holding the promotion type; product configs extend it.
 */
package billing

import json.JsonKey

open class PromotionConfig {
    @JsonKey("promotion_type")
    var promotionType: String? = null
}
