/*
 * Hosts a purchase paywall whose content and outcome come from a PaywallModel view model. onCreate
 * attaches observers for exit requests, the paywall, loading, purchase success and purchase error,
 * and each one hands its value to a single handler. The paywall handler builds a presenter or
 * controller and keeps it in paywallView, and back presses ask that object first. A successful
 * purchase launches a stack of follow-up screens and closes the paywall. An error shows a toast or
 * a billing dialog, and the paywall may close afterward.
 */
package io.selvotra.android.pay.activity

import android.app.TaskStackBuilder
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.viewModels
import app.analytics2.Analytics
import app.dialog.ConfirmationDialogV2
import billing.AdaptyBillingRepository.ErrorCode
import common.IntentFactory
import common.StringIds
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.activity.FeedbackActivity
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.utils.CourseUrlUtils
import dialogs.ExitDialog
import viewmodel.PaywallModel
import viewmodel.PaywallModel.ProcessingEvent
import viewmodel.PaywallModel.SuccessEvent
import pay.paywall.Paywall
import pay.paywall.PaywallCatalog
import pay.paywall.PaywallV2
import paywall.Dismissible
import paywall.PaywallActivityController
import paywall.PaywallPresenter

class AdaptyPaywallActivity : BaseActivity() {

    private val viewModel: PaywallModel by viewModels()
    /**
     * Holds the presenter or controller built in applyPaywallState. It is null until the first
     * PaywallV2 or PaywallCatalog arrives, so back presses fall through to the default behavior
     * until then.
     */
    private var paywallView: Dismissible? = null

    /**
     * The screen name follows the current paywall, so it is null before the first paywall value
     * arrives.
     */
    override fun getScreenName(): String? = viewModel.paywall.value?.screenName

    override fun onBackPressed() {
        // Only an explicit true from the paywall view consumes the back press. A null view or a
        // false result lets the activity handle back normally.
        if (paywallView?.onDismiss() == true) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.exitRequested.observe(this) { exitRequested ->
            showExitDialog(exitRequested)
        }

        viewModel.paywall.observe(this) { paywall ->
            applyPaywallState(paywall)
        }

        viewModel.loading.observe(this) { isLoading ->
            handleLoadingChange(isLoading)
        }

        viewModel.purchaseSuccess.observe(this) { success ->
            handlePurchaseSuccess(success)
        }

        viewModel.purchaseError.observe(this) { error ->
            handlePurchaseError(error)
        }
    }

    private fun applyPaywallState(paywall: Paywall?) {
        // Every PaywallV2 or PaywallCatalog emission creates a new view object and replaces the
        // old one. A null value or any other type keeps the previous view.
        paywallView = when (paywall) {
            is PaywallV2 -> PaywallPresenter(this, paywall)
            is PaywallCatalog -> PaywallActivityController(this, paywall)
            // Unknown paywall types keep the current view
            else -> paywallView
        }

        // Runs on every emission, including null and unrecognized paywalls, so getScreenName may
        // report null at this point.
        trackScreenView()
    }

    private fun handleLoadingChange(isLoading: Boolean) {
        if (isLoading) {
            // The lambda given to the progress dialog closes the paywall, so whatever triggers it
            // inside showProgressDialog ends the screen while loading is still in progress.
            showProgressDialog {
                finishActivity()
            }
        } else {
            hideProgressDialog()
        }
    }

    private fun finishActivity() {
        finish()
    }

    private fun handlePurchaseSuccess(success: SuccessEvent) {
        openNextScreen(success)
    }

    private fun handlePurchaseError(error: ProcessingEvent) {
        // USER_CANCELLED shows nothing, while the three listed failure codes all share one short
        // toast.
        when (error.code) {
            ErrorCode.NO_PRODUCTS, ErrorCode.ALREADY_OWNED, ErrorCode.GENERAL -> {
                Toast.makeText(this, getString(StringIds.purchaseFailed), Toast.LENGTH_SHORT).show()
            }

            ErrorCode.BILLING_UNAVAILABLE -> {
                showBillingUnavailableDialog()
            }

            ErrorCode.USER_CANCELLED -> {}
        }

        // BILLING_UNAVAILABLE never finishes here, because its dialog listener finishes the
        // activity when the dialog closes. For any other code, finishScreen decides. For example,
        // GENERAL with finishScreen true shows the toast and then finishes.
        if (error.finishScreen && error.code != ErrorCode.BILLING_UNAVAILABLE) {
            finish()
        }
    }

    private fun openNextScreen(success: SuccessEvent) {
        Analytics.track("purchase-completed", "open", null)
        // Builds the task in order: hub at the bottom, then optionally the learn screen, the
        // upgrade screen and the caller's next intent. startActivities shows the last intent
        // added, and the earlier ones sit behind it for back navigation.
        val builder = TaskStackBuilder.create(this)

        val startIntent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity")
        // With CLEAR_TOP, an existing hub instance in the task is brought forward and the
        // activities above it are removed.
        startIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        builder.addNextIntent(startIntent)

        // The extra defaults to false, so the learn screen is added only when the caller asked for
        // it.
        if (intent.getBooleanExtra("io.selvotra.android.base.ActivityHelper.EXTRA_OPEN_GUESS_AFTER_PAY", false)) {
            builder.addNextIntent(IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity"))
        }

        if (success.showUpgrade) {
            builder.addNextIntent(
                IntentFactory.create(
                    this,
                    "io.selvotra.android.pay.activity.LimitedLifetimeUpgradeDoorslamActivity"
                )
            )
        }

        val nextIntent =
            intent.getParcelableExtra<Intent>("io.selvotra.android.base.ActivityHelper.EXTRA_NEXT_INTENT")
        // A caller-supplied intent goes on top of the stack, so it becomes the first screen the
        // user sees after paying.
        if (nextIntent != null) {
            builder.addNextIntent(nextIntent)
        }

        builder.startActivities()
        // Finishes the paywall so it is not left in the stack behind the new screens.
        finish()
    }

    private fun showBillingUnavailableDialog() {
        log.addExtra("onBillingUnavailable()")
        ConfirmationDialogV2().apply {
            arguments = Bundle().apply {
                putString(
                    "io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_TITLE",
                    this@AdaptyPaywallActivity.getString(StringIds.billingUnavailableTitle)
                )
                putString(
                    "io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_TEXT",
                    this@AdaptyPaywallActivity.getString(StringIds.billingUnavailableText)
                )
                putString(
                    "io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_ACTION",
                    this@AdaptyPaywallActivity.getString(StringIds.billingUnavailableAction)
                )
                // Trial accounts get only the first action. Other accounts also get the second
                // action, which leads to the feedback path in onAction.
                if (!AccountManager.getInstance().isTrial) {
                    putString(
                        "io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_ACTION_2",
                        this@AdaptyPaywallActivity.getString(StringIds.billingUnavailableSecondAction)
                    )
                }
            }

            // Each listener path ends in finish, so the paywall closes however the dialog is left.
            setListener(object : ConfirmationDialogV2.ConfirmationV2Listener {
                override fun onNegative() {
                    finish()
                }

                override fun onDismiss() {
                    finish()
                }

                override fun onAction(callback: Boolean) {
                    // A true callback opens the store listing through the Play Store app, because
                    // setPackage restricts the intent to that package. A false callback goes to
                    // the feedback path.
                    if (callback) {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")
                        )
                        intent.setPackage("com.android.vending")
                        this@AdaptyPaywallActivity.startActivity(intent)
                    } else {
                        val course = AccountManager.getInstance().course
                        var feedback: String? = null
                        if (course != null) {
                            feedback = CourseUrlUtils.getOptString(course, "feedback")
                        }

                        // Uses the course's feedback URL when it is present and non-empty. A
                        // missing course or an empty URL falls back to FeedbackActivity. If no app
                        // can open the URL, the exception is logged and the activity still
                        // finishes.
                        if (!TextUtils.isEmpty(feedback)) {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(feedback!!))
                                this@AdaptyPaywallActivity.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                log.captureExceptionHandled(e, true)
                            }
                        } else {
                            val feedbackIntent = Intent(
                                this@AdaptyPaywallActivity,
                                FeedbackActivity::class.java
                            )
                            this@AdaptyPaywallActivity.startActivity(feedbackIntent)
                        }
                    }
                    finish()
                }
            })

            show(supportFragmentManager, "p")
        }
    }

    private fun showExitDialog(exitRequested: Boolean) {
        // Only a true value shows the dialog, and a false emission is ignored. The exit dialog
        // reuses the tag "p" from the billing dialog.
        if (!exitRequested) {
            return
        }
        
        ExitDialog().apply {
            setListener(object : ExitDialog.Listener {
                override fun onExit() {
                    finish()
                }
            })

            show(supportFragmentManager, "p")
        }
    }
}
