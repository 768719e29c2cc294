/*
 * Base for paywall screens: it sends each purchase outcome into the shared PaywallModel and into
 * Mixpanel events tagged with the subclass's screenName. On success it hands the profile to the
 * subscription repository, posts a success event, tracks two events and sets user properties. On
 * error it posts an error event and tracks one event. Both branches end by passing the result back
 * to the billing repository.
 */
package pay.paywall

import app.analytics2.MixpanelAnalytics
import billing.AdaptyBillingRepository.ErrorCode
import billing.AdaptyBillingRepository.PurchaseResult
import billing.ProductWrapper
import app.logging2.ErrorReporter
import viewmodel.PaywallModel

abstract class Paywall(val model: PaywallModel) {

    /**
     * this::class.java resolves to the concrete subclass, so a subclass's logs carry that
     * subclass's simple name.
     */
    val logger = ErrorReporter(this::class.java.simpleName)

    /**
     * Passed as the screen argument of every Mixpanel event tracked here.
     */
    abstract val screenName: String

    /**
     * sendSuccessEvent only reaches the SuccessEvent posted on success; the error branch ignores
     * it.
     */
    suspend fun onPurchaseResult(result: PurchaseResult, sendSuccessEvent: Boolean = false) {
        val product = result.product

        when (result) {
            is PurchaseResult.PurchaseSuccess -> {
                val profile = result.profile
                model.subscriptionRepository.onAdaptyPurchaseDone(profile)

                model.purchaseSuccess.setValue(PaywallModel.SuccessEvent(sendSuccessEvent))

                // Trial length falls back to 0 when the product has no intro offer, so the
                // property is always a number.
                MixpanelAnalytics.trackScreen("Payment Provider Returned", screenName, mapOf(
                        "Product Selected" to product.vendorProductId,
                        "Trial Availability" to product.hasFreeTrial(),
                        "Trial Length in Days" to (product.introOffer?.trialDays ?: 0),
                        "State Returned" to "Success"
                ))

                val subscriptionCompletedProps = mapOf(
                        "Trial Length in Days" to (product.introOffer?.trialDays ?: 0),
                        "Adapty User Id" to profile.profileId
                )

                MixpanelAnalytics.trackScreen("Subscription Completed", screenName, subscriptionCompletedProps)

                // Missing dates become empty strings, and the trial end date is filled only while
                // a free trial is active, so a paid profile sends an empty Trial End Date Time.
                val subscriptionStartDate = profile.purchaseDate?.toString() ?: ""
                val subscriptionTrialEndDate = if (profile.isFreeTrialActive()) profile.expirationDate?.toString() ?: "" else ""

                MixpanelAnalytics.setUserProperties(mapOf(
                        "Product Selected" to product.vendorProductId,
                        "Subscription Start Date Time" to subscriptionStartDate,
                        "Trial End Date Time" to subscriptionTrialEndDate
                ))

                // Runs last, after the model events and analytics calls.
                model.billingRepository.handlePurchaseResult(result)
            }

            is PurchaseResult.PurchaseError -> {
                val errorCode = result.errorCode
                // The error is reported with finishScreen false, so the screen stays for another try.
                model.purchaseError.setValue(PaywallModel.ProcessingEvent(false, result.errorCode))

                // State Returned is Cancel for USER_CANCELLED and Error for any other code, and
                // the code's message is attached in both cases.
                MixpanelAnalytics.trackScreen("Payment Provider Returned", screenName, mapOf(
                        "Product Selected" to product.vendorProductId,
                        "Trial Availability" to product.hasFreeTrial(),
                        "Trial Length in Days" to (product.introOffer?.trialDays ?: 0),
                        "State Returned" to (if (errorCode == ErrorCode.USER_CANCELLED) "Cancel" else "Error"),
                        "Error Message" to errorCode.message)
                )

                model.billingRepository.handlePurchaseResult(result)
            }
        }
    }

    fun trackProductSelected(product: ProductWrapper) {
        MixpanelAnalytics.trackScreen(
                "Product Selected",
                screenName,
                mapOf("Product Selected" to product.vendorProductId)
        )
    }

    fun trackSubscriptionInitiated(product: ProductWrapper) {
        MixpanelAnalytics.trackScreen(
                "Subscription Process Initiated",
                screenName,
                mapOf("Product Selected" to product.vendorProductId)
        )
    }
}
