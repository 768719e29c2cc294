/*
 * Turns a profile's subscriptions and non-subscriptions into PurchaseRecord items, then picks one
 * active purchase that the date getters and most checks read. activePurchase is fixed at
 * construction. hasPaidPurchase and hasFreeTrialPurchase look at every record, active or not.
 */
package billing

import app.logging2.ErrorReporter
import com.adapty.models.AdaptyProfile
import org.joda.time.DateTime

class ProfileSummary(profile: AdaptyProfile) {
    private val logger = ErrorReporter(ProfileSummary::class.java.simpleName)

    val profileId: String = profile.profileId
    private val purchases = mutableListOf<PurchaseRecord>()
    val activePurchase: PurchaseRecord?
    val purchaseDate: DateTime?
        get() = activePurchase?.getPurchaseDate()
    val expirationDate: DateTime?
        get() = activePurchase?.getExpirationDate()

    init {
        purchases.addAll(profile.subscriptions.map { (key, value) ->
            PurchaseRecord.SubscriptionPurchase(key, value)
        })
        profile.nonSubscriptions.forEach { (key, value) ->
            try {
                // An unknown key throws on its first item, so every item under that key is skipped
                // and logged while the other keys are still read.
                purchases.addAll(value.map { item -> PurchaseRecord.NonSubscriptionPurchase(key, item) })
            } catch (e: PurchaseRecord.NonSubscriptionPurchase.UnknownProductException) {
                logger.captureExceptionHandled(e, true)
            }
        }

        // Among active purchases, the one whose end date string sorts last wins
        activePurchase = purchases
            .filter { purchase -> purchase.isActive() }
            .maxByOrNull { purchase ->
                (purchase.getExpirationDate() ?: purchase.getPurchaseDate().minusDays(99)).toString()
            }
    }

    fun hasActivePurchase(): Boolean = activePurchase != null

    fun hasRenewingPurchase(): Boolean = activePurchase?.let { purchase ->
        purchase.isActive() && purchase.isRenewing()
    } ?: false

    /**
     * Non-subscription purchases always count as paid here, because their isFreeTrial is false.
     */
    fun hasPaidPurchase(): Boolean = purchases.any { purchase ->
        purchase.isFreeTrial().not()
    }

    fun hasFreeTrialPurchase(): Boolean = purchases.any { purchase -> purchase.isFreeTrial() }

    fun hasLifetimePurchase(): Boolean = activePurchase?.let { purchase ->
        purchase.isLifetime()
    } ?: false

    fun isFreeTrialActive(): Boolean = activePurchase?.isFreeTrial() ?: false
}
