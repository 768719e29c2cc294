package products

import billing.ProductWrapper

/**
 * A product of the store (StoreActivity) as its list and buttons show it: the price to pay (a
 * paid intro phase's where the product has one, the regular price then being the discount's
 * original), the months a subscription runs and its free days; a product that is no subscription
 * is a one-off lifetime purchase. isDefault comes from the catalog's config, key is its promotion.
 */
class ProductItem(val product: ProductWrapper, val isDefault: Boolean, val key: String?) {
    val price: ProductWrapper.Price = product.introOffer?.phasePrice ?: product.price
    val discount: ProductWrapper.Price? = if (product.introOffer?.phasePrice != null) product.price else null
    val isLifetime = product.noOffer != null
    val months = product.introOffer?.periodUnits ?: 0
    val trialDays = product.introOffer?.trialDays ?: 0
}
