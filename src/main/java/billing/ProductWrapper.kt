/*
 * Wraps a paywall product and flattens its subscription details into a TrialOffer that holds the
 * trial length, intro price and monthly price. A product without subscription details gets a
 * NoOffer instead. Equality and hash use only the vendor product id, so wrappers with the same id
 * collapse in sets and maps.
 */
package billing

import app.logging2.ErrorReporter
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyPeriodUnit
import com.adapty.models.AdaptyProductDiscountPhase

class ProductWrapper(
    val product: AdaptyPaywallProduct
) {
    private val logger = ErrorReporter(ProductWrapper::class.java.simpleName)

    val vendorProductId = product.vendorProductId
    val localizedTitle = product.localizedTitle
    val price = Price(product.price)
    val introOffer: TrialOffer?
    val noOffer: NoOffer?

    init {

        val subscriptionDetails = product.subscriptionDetails
        if (subscriptionDetails != null) {
            // Этап, в котором AdaptyProductDiscountPhase.getPaymentMode() == FREE_TRIAL
            val freeTrialPhase = subscriptionDetails
                .introductoryOfferPhases
                .firstOrNull { phase ->
                    phase.paymentMode == AdaptyProductDiscountPhase.PaymentMode.FREE_TRIAL
                }
            // Этап, в котором AdaptyProductDiscountPhase.getPaymentMode() == PAY_UPFRONT или PAY_AS_YOU_GO
            val introductoryPricePhase = subscriptionDetails
                .introductoryOfferPhases
                .firstOrNull { phase ->
                    phase.paymentMode == AdaptyProductDiscountPhase.PaymentMode.PAY_UPFRONT ||
                            phase.paymentMode == AdaptyProductDiscountPhase.PaymentMode.PAY_AS_YOU_GO
                }

            // Only day and week units count here: one week gives 7 days, while a month-long trial
            // or no free-trial phase gives 0.
            val trialDays = freeTrialPhase?.subscriptionPeriod?.let {
                when (it.unit) {
                    AdaptyPeriodUnit.DAY -> it.numberOfUnits
                    AdaptyPeriodUnit.WEEK -> it.numberOfUnits * 7
                    else -> 0
                }
            } ?: 0

            val phasePrice = introductoryPricePhase?.let { Price(it.price) }

            val subscriptionPeriod = subscriptionDetails.subscriptionPeriod

            // Period length in months: a 1-year plan gives 12, a 6-month plan gives 6, and day or
            // week periods give 0.
            val periodValue = when (subscriptionPeriod.unit) {
                AdaptyPeriodUnit.MONTH -> subscriptionPeriod.numberOfUnits
                AdaptyPeriodUnit.YEAR -> subscriptionPeriod.numberOfUnits * 12
                else -> 0
            }

            // Only plans longer than one month get a per-month price. A yearly plan at 59.88 gives
            // 4.99, while monthly, weekly and daily plans get null.
            val montlyPrice =
                if (periodValue > 1) Price(price.amount / periodValue, price.currency) else null

            // Built for every subscription product, even one with no introductory phase; in that
            // case trialDays is 0 and phasePrice is null.
            introOffer = TrialOffer(
                pricePerUnit = montlyPrice,
                phasePrice = phasePrice,
                periodUnits = periodValue,
                trialDays = trialDays
            )

            noOffer = null

        } else {
            introOffer = null
            noOffer = NoOffer()
        }
    }

    fun hasFreeTrial(): Boolean = (introOffer?.trialDays ?: 0) > 0

    class Price(
        val amount: Double,
        val currency: String,
        val priceString: String
    ) {
        constructor(
            price: AdaptyPaywallProduct.Price
        ) : this(
            price.amount.toDouble(),
            price.currencyCode,
            price.localizedString
        )

        /**
         * Builds the display string from currency and amount.toString() through
         * SubscriptionRepository.formatPrice, not from a store-localized string.
         */
        constructor(
            amount: Double,
            currency: String
        ): this(
            amount,
            currency,
            SubscriptionRepository.formatPrice(currency, amount.toString())
        )
    }

    class TrialOffer(
        val pricePerUnit: Price?,
        val phasePrice: Price?,
        val periodUnits: Int,
        val trialDays: Int
    )

    class NoOffer

    override fun equals(other: Any?): Boolean {
        return if (other is ProductWrapper) {
            other.product.vendorProductId == product.vendorProductId
        } else {
            false
        }
    }

    override fun hashCode(): Int = product.vendorProductId.hashCode()
}
