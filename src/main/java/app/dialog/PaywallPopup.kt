/*
 * Shows an info dialog that stays invisible until its view model has loaded a billing catalog and
 * the user's subscription history, then picks its title, primary and secondary strings from that
 * state. onCreate must run first because it fills screenName and featureName, which the state
 * observer logs. When state arrives, the observer stores it, calls bindContent and reveals the
 * view. The primary action opens the paywall screen and tracks an unlock. Secondary, close and
 * cancel paths track a dismissal instead.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics2.MixpanelAnalytics
import app.core.StringIds
import app.resources.DrawableIds
import app.speech.SpeechViewModel
import app.util.UiUtils
import billing.AdaptyBillingRepository
import billing.PaywallState as Catalog
import billing.SubscriptionRepository
import kotlinx.coroutines.launch

class PaywallPopup : BaseInfoDialog() {

    /**
     * Stays null until the model posts state; while it is null the title, primary and secondary
     * getters all return 0.
     */
    private var paywallState: PaywallModel.PaywallState? = null

    lateinit var screenName: String
    lateinit var featureName: String

    override fun getTitle(): String? {
        return null
    }

    override fun getTitleRes(): Int {
        val paywallState = paywallState ?: return 0
        // A catalog of any type other than NONE takes precedence over subscription history, e.g. a
        // TRIAL catalog for a past subscriber still gets the offer title.
        return when {
            paywallState.catalog.type != Catalog.PaywallType.NONE -> StringIds.paywall_offer_title
            paywallState.hasHadAnySubscription -> StringIds.paywall_subscribe_text
            else -> StringIds.paywall_title
        }
    }

    override fun getImageRes() = DrawableIds.paywall_image

    override fun getFormatArgs(): HashMap<String, String>? {
        return null
    }

    override fun hasCloseButton() = true

    override fun getPrimaryText(): String? {
        return null
    }

    override fun getPrimaryTextRes(): Int {
        val paywallState = paywallState ?: return 0
        // Checks run in order, so catalog type beats history; a NONE catalog with no past
        // subscription falls through to paywall_primary.
        return when {
            paywallState.catalog.type == Catalog.PaywallType.TRIAL -> StringIds.paywall_trial_primary
            paywallState.catalog.type == Catalog.PaywallType.INTRO_PRICE -> StringIds.paywall_intro_price_primary
            paywallState.hasHadAnySubscription -> StringIds.paywall_resubscribe_primary
            else -> StringIds.paywall_primary
        }
    }

    override fun getSecondaryText(): String? {
        return null
    }

    override fun getSecondaryTextRes(): Int {
        val paywallState = paywallState ?: return 0
        // Same order as the primary text plus a trial step, e.g. a NONE catalog, no paid
        // subscription but a past trial gives paywall_had_trial_secondary.
        return when {
            paywallState.catalog.type == Catalog.PaywallType.TRIAL -> StringIds.paywall_trial_secondary
            paywallState.catalog.type == Catalog.PaywallType.INTRO_PRICE -> StringIds.paywall_intro_price_secondary
            paywallState.hasHadAnySubscription -> StringIds.paywall_resubscribe_secondary
            paywallState.hasHadTrial -> StringIds.paywall_had_trial_secondary
            else -> StringIds.paywall_subscribe_text
        }
    }

    override fun getActionText(): String? {
        return null
    }

    override fun getActionTextRes(): Int {
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The non-null assertion relies on the base dialog always returning a view.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!

        // Hidden until the paywall state has loaded
        view.visibility = View.INVISIBLE

        // Scoped to this fragment, so the catalog load starts when the model is first created and
        // is not repeated while the model lives.
        val model: PaywallModel by viewModels()

        // paywallState is assigned before bindContent so the resource getters return real ids
        // instead of 0 during binding.
        model.state.observe(viewLifecycleOwner) { state ->
            paywallState = state

            logger.log(
                "paywall popup, isHasHadTrial: " + state.hasHadTrial +
                    ", isHasHadAnySubscription: " + state.hasHadAnySubscription +
                    ", screen: " + screenName +
                    ", feature: " + featureName
            )

            bindContent()

            view.visibility = View.VISIBLE
        }

        return view
    }

    override fun onPrimaryAction() {
        // Opens the paywall screen, then closes this dialog and records the choice as an unlock.
        startActivity(UiUtils.adaptyPaywallIntent(baseActivity))
        dismiss()

        trackUnlockEvent(true)
    }

    override fun onSecondaryAction() {
        dismiss()

        trackUnlockEvent(false)
    }

    override fun onAfterClose() {
        super.onAfterClose()

        trackUnlockEvent(false)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        trackUnlockEvent(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are required: a missing one throws from the non-null assertion, and the
        // observer's log line reads both.
        screenName = requireArguments().getString("io.selvotra.android.base.dialog.PaywallPopup.EXTRA_SCREEN")!!
        featureName = requireArguments().getString("io.selvotra.android.base.dialog.PaywallPopup.EXTRA_FEATURE")!!
    }

    private fun trackUnlockEvent(isUnlocked: Boolean) {
        // With either id at 0 nothing is tracked, so getString below only receives non-zero ids.
        if (titleRes == 0 || secondaryTextRes == 0) return
        val analytics = MixpanelAnalytics

        if (isUnlocked) {
            // Both branches send the same title and text; only the option label and the screen
            // event name tell an unlock from a dismissal.
            analytics.trackOptionSelected(
                "Option Unlock or Not Selected",
                screenName,
                "Let's go",
                mapOf(
                    "Message Title" to getString(titleRes),
                    "Message Text" to getString(secondaryTextRes),
                )
            )
            analytics.trackScreen(
                "Unlocking Features Initiated",
                screenName,
                mapOf("Target Screen Name" to featureName, "Is Locked" to true)
            )
        } else {
            analytics.trackOptionSelected(
                "Option Unlock or Not Selected",
                screenName,
                "Close",
                mapOf(
                    "Message Title" to getString(titleRes),
                    "Message Text" to getString(secondaryTextRes),
                )
            )
            analytics.trackScreen(
                "Unlocking Features Dismissed",
                screenName,
                mapOf("Target Screen Name" to featureName, "Is Locked" to true)
            )
        }
    }

    /**
     * Loads once in init and publishes a single PaywallState; if no catalog is found, state is
     * never set and the popup stays invisible.
     */
    class PaywallModel : SpeechViewModel() {

        private val subscriptionRepository = SubscriptionRepository()
        private val billingRepository = AdaptyBillingRepository()
        val state = MutableLiveData<PaywallState>()

        init {
            viewModelScope.launch {
                // The localized label is used as the catalog id for the lookup on the next line.
                val catalogId = billingRepository.getLocalizedLabel()
                val catalog = billingRepository.getCatalogOrNull(catalogId) ?: return@launch

                val hadSubscription = subscriptionRepository.isHasHadAnyPaidSubscription()
                val hasHadTrial = subscriptionRepository.isHasHadTrial()
                // viewModelScope runs on the main dispatcher, so assigning value directly is
                // allowed here.
                state.value = PaywallState(hadSubscription, hasHadTrial, catalog)
            }
        }

        class PaywallState(
            val hasHadAnySubscription: Boolean,
            val hasHadTrial: Boolean,
            val catalog: Catalog,
        )
    }

    companion object
}
