/*
 * Gives one view over two kinds of purchase. SubscriptionPurchase reads its dates and flags from
 * an Adapty subscription. NonSubscriptionPurchase turns a fixed-term product key into a 10- or
 * 20-year span that is treated as lifetime. ProfileSummary builds these records and ranks them by
 * isActive and dates.
 */
package billing

import com.adapty.models.AdaptyProfile
import io.selvotra.android.business.utils.AppUtils
import org.joda.time.DateTime
import org.joda.time.Period

interface PurchaseRecord {
    fun getStore(): StoreType
    fun getId(): String
    fun getPurchaseDate(): DateTime
    fun getExpirationDate(): DateTime?

    fun isActive(): Boolean
    fun isInGracePeriod(): Boolean
    fun isLifetime(): Boolean
    fun isFreeTrial(): Boolean
    fun isRenewing(): Boolean
    fun isCancelled(): Boolean

    /**
     * store holds the string found in the purchase data; records find their StoreType by matching
     * against it.
     */
    enum class StoreType(val store: String) {
        GOOGLE("play_store"),
        APPLE("app_store"),
        ADAPTY("adapty")
    }

    class SubscriptionPurchase(
        private val productKey: String,
        private val subscription: AdaptyProfile.Subscription
    ) : PurchaseRecord {

        /**
         * activatedAt becomes the purchase date, and a missing expiresAt leaves expirationDate
         * null.
         */
        private val purchaseDate: DateTime = DateTime(subscription.activatedAt)
        private val expirationDate: DateTime? = subscription.expiresAt?.let { DateTime(it) }
        private val period: Period? = expirationDate?.let { Period(purchaseDate, it) }
        /**
         * first throws NoSuchElementException when the store string matches no StoreType, which
         * makes construction fail.
         */
        private val store: StoreType = StoreType.entries.first { type -> type.store == subscription.store }

        override fun getStore(): StoreType = store

        override fun getId(): String = subscription.vendorProductId

        override fun getPurchaseDate(): DateTime = purchaseDate

        override fun getExpirationDate(): DateTime? = expirationDate

        override fun isActive(): Boolean = subscription.isActive

        override fun isInGracePeriod(): Boolean = subscription.isInGracePeriod

        override fun isLifetime(): Boolean = false

        /**
         * Only the exact string free_trial counts; any other intro offer type reads as not a
         * trial.
         */
        override fun isFreeTrial(): Boolean = subscription.activeIntroductoryOfferType == "free_trial"

        override fun isRenewing(): Boolean = subscription.willRenew

        override fun isCancelled(): Boolean = subscription.unsubscribedAt != null
    }

    class NonSubscriptionPurchase(
        key: String,
        private val purchase: AdaptyProfile.NonSubscription
    ) : PurchaseRecord {

        /**
         * Any other key throws UnknownProductException, which ProfileSummary catches and logs.
         */
        private val term: ProductTerm = when (key) {
            "com.selvotra.10year" -> ProductTerm.YEAR_10
            "com.selvotra.20year" -> ProductTerm.YEAR_20
            else -> throw UnknownProductException(key)
        }
        private val period: Period = when(term) {
            ProductTerm.YEAR_10 -> Period.years(10)
            ProductTerm.YEAR_20 -> Period.years(20)
        }
        private val purchaseDate: DateTime = DateTime(purchase.purchasedAt)
        /**
         * For example, a 10-year product expires exactly ten years after its purchase date, with
         * no renewal.
         */
        private val expirationDate: DateTime = purchaseDate.plus(period)
        private val store: StoreType = StoreType.entries.first { type -> type.store == purchase.store }

        override fun getStore(): StoreType = store

        override fun getId(): String = purchase.vendorProductId

        override fun getPurchaseDate(): DateTime = purchaseDate

        override fun getExpirationDate(): DateTime = expirationDate

        /**
         * Compared against the current time, passed through AppUtils.applyServerOffset, on each
         * call, so the result can change between calls.
         */
        override fun isActive(): Boolean = AppUtils.applyServerOffset(DateTime()).isBefore(expirationDate)

        override fun isInGracePeriod(): Boolean = false

        override fun isLifetime(): Boolean = true

        override fun isFreeTrial(): Boolean = false

        override fun isRenewing(): Boolean = false

        override fun isCancelled(): Boolean = false

        enum class ProductTerm {
            YEAR_10, YEAR_20
        }

        class UnknownProductException(
            key: String
        ) : IllegalArgumentException("Unknown product key: $key")
    }
}
