/*
 * Shows a store screen that lists purchasable products, a feature carousel and expandable price
 * rows, and starts purchases through a StoreViewModel. onCreate sets up the layout and subscribes
 * to the view model's LiveData streams, and each stream feeds one handler: store availability,
 * products, price rows, error events, purchase results and a loading flag for the progress dialog.
 * When products arrive, observeProducts builds the list adapter and carousel and decides whether a
 * trial offer is shown. updateLayout then either shows the trial banner layout or switches to the
 * plans layout and schedules onHubReady, which fills in and slides up the purchase footer.
 * Purchase results open the hub task stack, show a dialog or toast, or do nothing.
 */
package io.selvotra.android.pay.activity

import adapter.PriceAdapter
import app.analytics2.Analytics
import android.animation.ValueAnimator
import android.app.TaskStackBuilder
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtils
import billing.AdaptyBillingRepository.ErrorCode
import billing.AdaptyBillingRepository.PurchaseResult
import billing.SubscriptionRepository
import io.selvotra.android.base.ActivityHelper
import core.R as CoreR
import databinding.ActivityStoreBinding
import databinding.PriceRowBinding
import app.dialog.ConfirmationDialogV2
import app.dialog.ConfirmationDialog
import dialogs.ExitDialog
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.activity.FeedbackActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.utils.CourseUrlUtils
import pay.paywall.PaywallV2.PaywallTextIds
import model.StoreViewModel
import app.guessinput.AutoScrollController
import app.pay.carousel.CarouselItemFragment
import pay.R
import products.ProductItem
import java.util.ArrayList
import java.util.HashMap

/**
 * Passes itself as the PriceAdapter callback when observeProducts builds the adapter.
 */
class StoreActivity: BaseActivity(), PriceAdapter.ProductCallback {

    /**
     * Read from the launching intent in onCreate and returned by showsNavigationIcon; when false,
     * observeProducts shows the separate btnBack instead.
     */
    private var showBackButton: Boolean = false
    /**
     * Milliseconds used for every updateLayout animation, and added to 2000 ms for the footer
     * delay, giving 2250 ms.
     */
    private val animDuration = 250
    private lateinit var binding: ActivityStoreBinding
    private val viewModel: StoreViewModel by viewModels()
    /**
     * The delayed coroutine that calls onHubReady; updateLayout cancels it first, so only the
     * latest scheduled reveal runs.
     */
    private var pagerJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to true, so without the extra the navigation icon is shown and btnBack stays
        // hidden.
        showBackButton = this.intent.getBooleanExtra("io.selvotra.android.base.ActivityHelper.EXTRA_SHOW_BACK", true)
        binding = ActivityStoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        layoutManager.isAutoMeasureEnabled = true
        binding.productList.layoutManager = layoutManager
        // The list takes neither nested scrolling nor focus; ProductListScrollListener scrolls
        // productListContainer when the price rows resize.
        binding.productList.isNestedScrollingEnabled = false
        binding.productList.isFocusable = false
        binding.btnClose.setOnClickListener(this::onCloseClick)
        binding.btnBack.setOnClickListener{ finish() }
        // A true value shows the loading view; false or null opens the exit dialog, whose exit
        // action finishes this activity.
        viewModel.storeAvailable().observe(this) { observeFirst(it) }
        viewModel.products().observe(this) { observeProducts(it) }
        viewModel.priceItems().observe(this) { renderPriceItems(it) }
        viewModel.errorEvents().observe(this) { observeEvents(it) }
        viewModel.purchaseResults().observe(this) { observePurchaseResult(it) }
        // A null loading value is handled like false and hides the dialog.
        viewModel.loading().observe(this) { loading ->
            if (loading == true) {
                showProgressDialog(null)
            } else {
                hideProgressDialog()
            }
        }
    }

    // Refreshes the purchase button and footer for the product currently selected in the list
    override fun onHubReady() {
        // Null until observeProducts installs the adapter; in that case, or with no selected item,
        // the footer is left unchanged.
        val adapter = binding.productList.adapter as PriceAdapter?
        if (adapter != null) {
            val selectedItem = adapter.getSelectedItem()
            if (selectedItem != null) {
                val props = HashMap<String, String>()
                props["product_price"] = SubscriptionRepository.formatPrice(selectedItem.price.currency, selectedItem.price.amount.toString())
                // Lifetime products use only the price prop and ignore discount, duration and
                // trial days.
                if (selectedItem.isLifetime) {
                    binding.purchaseInfo.setXmlResource(R.string.lifetime_info, props)
                    binding.btnPurchase.setXml(R.string.lifetime_button)
                } else {
                    selectedItem.discount?.also {
                        // The discount object supplies product_price_original, and "1" marks that
                        // a discount exists.
                        props["product_discount"] = "1"
                        props["product_price_original"] = SubscriptionRepository.formatPrice(it.currency, it.amount.toString())
                    }
                    props["product_duration_months"] = selectedItem.months.toString()
                    // For example, trialDays 7 adds product_trial_days "7" and switches both texts
                    // to the trial strings.
                    if (selectedItem.trialDays > 0) {
                        props["product_trial_days"] = selectedItem.trialDays.toString()
                        binding.btnPurchase.setXmlResource(R.string.pay_label, props)
                        binding.purchaseInfo.setXmlResource(R.string.trial_info, props)
                    } else {
                        binding.btnPurchase.setXmlResource(R.string.purchase_button, props)
                        binding.purchaseInfo.setXmlResource(R.string.purchase_info, props)
                    }
                }
                // Rebound on every call so the button always buys the item that was selected when
                // this method last ran.
                binding.btnPurchase.setOnClickListener { onProductItemClick(selectedItem, it) }
                // On first reveal the footer is pushed down by its own height and animated back to
                // 0.
                if (binding.footer.visibility != View.VISIBLE) {
                    binding.footer.visibility = View.VISIBLE
                    binding.footer.translationY = binding.footer.height.toFloat()
                    UiUtils.animateWithDefaultDuration(binding.footer, false, object : UiUtils.CancelAwareAnimatorListener() {
                        // updateLayout may hide the footer while the slide runs, so the final
                        // offset and height change apply only if it is still visible.
                        override fun onFinished() {
                            if (binding.footer.visibility == View.VISIBLE) {
                                binding.footer.translationY = 0f
                                adjustPagerHeight()
                            }
                        }
                    }).translationY(0f).start()
                } else {
                    // Posted so the height is read after the pending layout pass.
                    binding.productListContainer.post { adjustPagerHeight() }
                }
            }
        }
    }

    private fun observeFirst(first: Boolean?) {
        if (first == true) {
            binding.loadingView.visibility = View.VISIBLE
        } else {
            val fd = ExitDialog()
            fd.setListener(FeedbackDismissListener(this))
            fd.show(supportFragmentManager, "p")
        }
    }

    private fun observeProducts(products: List<ProductItem>) {
        log.log("products: " + products.size)

        var selected: ProductItem? = null
        var hasTrial = false
        var hasBlackFriday = false
        var hasNy = false
        var hasDiscount30 = false
        val items = mutableListOf<ProductItem>()
        // An empty list leaves no selection and no trial, so the trial layout is skipped and the
        // adapter gets no items.
        if (!products.isNullOrEmpty()) {
            for (item in products) {
                items.add(item)
                // If several items are marked default, the last one wins.
                if (item.isDefault) {
                    selected = item
                }
                if (item.trialDays > 0) {
                    hasTrial = true
                }
                // Promotion keys set flags that later choose one carousel theme.
                when (item.key) {
                    "black_friday" -> hasBlackFriday = true
                    "ny_2022" -> hasNy = true
                    "discount_30" -> hasDiscount30 = true
                }
            }
        }

        // A trial is offered only when the default product has trial days and the account is not
        // already on a trial.
        viewModel.setTrialOffered(selected != null && selected.trialDays > 0 && !AccountManager.getInstance().isTrial)

        if (viewModel.isTrialOffered()) {
            // Non-null here because setTrialOffered just above required a non-null selection.
            val selectedTmp = selected!!
            val props = mutableMapOf<String,String>().apply {
                put("product_price", SubscriptionRepository.formatPrice(selectedTmp.price.currency, selectedTmp.price.amount.toString()))
                selectedTmp.discount?.also {
                    put("product_discount", "1")
                    put("product_price_original",  SubscriptionRepository.formatPrice(it.currency, it.amount.toString()))
                }
                put("product_duration_months", selectedTmp.months.toString())
                put("product_trial_days", selectedTmp.trialDays.toString())
            }
            binding.btnSubscribe.setXmlResource(R.string.subscribe_label, props)
            binding.btnTrial.setXmlResource(R.string.trial_label, props)
            binding.btnPay.setXmlResource(R.string.pay_label, props)

            // In the trial layout the pay button buys the default product directly, while "show
            // plans" switches to the full list.
            binding.btnPay.setOnClickListener { onSelectedPurchaseClick(selectedTmp, it) }
            binding.btnShowPlans.setOnClickListener { onShowPlansClick(it) }
        }

        // Applied without animation before the adapter is set; the non-trial branch schedules
        // onHubReady 2250 ms later.
        updateLayout(false)

        // The adapter receives every product and starts with the default one selected, or none.
        binding.productList.adapter = PriceAdapter(this, items, selected, this)
        binding.productListContainer.visibility = View.VISIBLE

        // Only one theme is passed: black_friday first, then new_year (from key "ny_2022"), then
        // discount_30, else null.
        val pagerItems = CarouselItemFragment.getCarouselKeys(hasTrial, if (hasBlackFriday) "black_friday" else if (hasNy) "new_year" else if (hasDiscount30) "discount_30" else null)

        // The controller is built here and not kept in a field.
        binding.pager.also { pager ->
            binding.circleIndicator.also { indicator ->
                AutoScrollController(this, pager, indicator, PagerItemSource(pagerItems))
            }
        }

        // Shows the in-layout back button only when the navigation icon is hidden.
        if (!showBackButton) {
            binding.btnBack.visibility = View.VISIBLE
        }

        // Opening the store is logged as a trial opt-in when any product has trial days.
        if (hasTrial) {
            Analytics.trackEvent("trial-opt-in", "open", null)
        } else {
            Analytics.trackEvent("product-catalogue", "open", null)
        }
    }

    private fun observeEvents(it: ErrorCode?) {
        when (it) {
            ErrorCode.GENERAL -> {
                // The toast uses the application context, so it can still show after the activity
                // finishes.
                finish()
                Toast.makeText(application, getString(CoreR.string.purchase_error), Toast.LENGTH_SHORT).show()
            }
            ErrorCode.BILLING_UNAVAILABLE -> {
                log.log("onBillingUnavailable()")
                val cd = ConfirmationDialogV2()
                cd.arguments = Bundle().apply {
                    putString(
                        "io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_TITLE",
                        getString(R.string.store_unavailable_title)
                    )
                    putString(
                        "io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_TEXT",
                        getString(R.string.store_unavailable_text)
                    )
                    putString(
                        "io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_ACTION",
                        getString(R.string.store_unavailable_action)
                    )
                    // The second action is offered only when the account is not on a trial.
                    if (!AccountManager.getInstance().isTrial) {
                        putString(
                            "io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_ACTION_2",
                            getString(R.string.store_unavailable_action_2)
                        )
                    }
                }
                // Negative, dismiss and both actions all end by finishing the activity.
                cd.setListener(object : ConfirmationDialogV2.ConfirmationV2Listener {
                    override fun onNegative() {
                        this@StoreActivity.finish()
                    }

                    override fun onDismiss() {
                        this@StoreActivity.finish()
                    }

                    override fun onAction(secondAction: Boolean) {
                        // The second action opens the Google Play services page, limited to the
                        // Play Store app package.
                        if (secondAction) {
                            val browserIntent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")
                                `package` = "com.android.vending"
                            }
                            startActivity(browserIntent)
                        } else {
                            // Null when there is no course; TextUtils.isEmpty treats null as
                            // empty, so that case falls through to FeedbackActivity.
                            val uri = AccountManager.getInstance().course?.let { CourseUrlUtils.getOptString(it, "feedback") }
                            if (!TextUtils.isEmpty(uri)) {
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW).apply {
                                        data = uri?.toUri()
                                    }
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    // A feedback URI that no app can open is logged, and the
                                    // activity still finishes.
                                    log.captureExceptionHandled(e, true)
                                }

                            } else {
                                val intent = Intent(this@StoreActivity, FeedbackActivity::class.java)
                                startActivity(intent)
                            }
                        }

                        this@StoreActivity.finish()
                    }
                })
                cd.show(supportFragmentManager, "p")
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun observePurchaseResult(result: PurchaseResult) {
        // Any result that is not a PurchaseError yields a null code and is treated as success.
        when ((result as? PurchaseResult.PurchaseError)?.errorCode) {
            null -> {
                openHubAfterPurchase()
            }
            ErrorCode.ALREADY_OWNED -> {
                // When the product is already owned, confirming the dialog asks the view model to
                // restore using the same result.
                val td = ConfirmationDialog()
                td.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
                    override fun onConfirm() {
                        this@StoreActivity.viewModel.restorePurchase(this@StoreActivity, result)
                    }
                })
                td.arguments = Bundle().apply {
                    putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.already_owned_title))
                    putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(R.string.already_owned_text))
                    putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(R.string.already_owned_positive))
                    putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(R.string.already_owned_negative))
                }
                td.show(supportFragmentManager,"d")
            }
            // A cancelled purchase leaves the screen as it is.
            ErrorCode.USER_CANCELLED -> {
                // do nothing
            }
            else -> {
                // Every other error code shows a short purchase error toast.
                Toast.makeText(application, getString(CoreR.string.purchase_error), Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun openHubAfterPurchase() {
        Analytics.trackEvent("purchase-completed", "open", null)
        // Builds a fresh back stack with the hub at the bottom, so back from the next screen
        // returns to the hub.
        val builder = TaskStackBuilder.create(this)
        val hubIntent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.HubActivity")
        // CLEAR_TOP removes activities above an existing hub instance instead of stacking another
        // one.
        hubIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        builder.addNextIntent(hubIntent)
        // When the launching intent asks for it, LearnActivity is pushed on top of the hub.
        if (intent.getBooleanExtra("io.selvotra.android.base.ActivityHelper.EXTRA_OPEN_GUESS_AFTER_PAY", false)) {
            builder.addNextIntent(ActivityHelper.createIntent(this, "io.selvotra.android.learn.activity.LearnActivity"))
        }
        builder.startActivities()
        // Finishes the store so it is not left behind the new stack.
        finish()
    }

    private fun onSelectedPurchaseClick(selected: ProductItem, view: View) {
        startPurchase(selected)
    }

    private fun onShowPlansClick(view: View) {
        // The flag must be set before updateLayout, which checks it to leave the trial layout.
        viewModel.setShowingPlans(true)
        // Passes true so the switch away from the trial layout is animated.
        updateLayout(true)
    }

    private fun onProductItemClick(product: ProductItem, view: View) {
        startPurchase(product)
    }

    // Expands or collapses the price details and turns the arrow accordingly
    private fun onCloseClick(view: View) {
        // Collapses in 250 ms and expands in 300 ms; while expanding, the listener scrolls the
        // list container along with the growth.
        if (binding.priceContainer.visibility == View.VISIBLE) {
            UiUtils.collapseView(binding.priceContainer, 250)
            UiUtils.rotateView(binding.arrow, 180)
        } else {
            UiUtils.expandViewToMeasuredHeight(binding.priceContainer, 300, ProductListScrollListener(this))
            UiUtils.rotateView(binding.arrow, 270)
        }
    }

    private fun renderPriceItems(items: List<PaywallTextIds>) {
        // Clears old rows first, so each emission replaces the rows rather than adding to them.
        binding.priceContainer.removeAllViews()

        items.forEach {
            addPriceRow(it.titleRes, it.subtitleRes)
        }
    }

    private fun addPriceRow(@StringRes title: Int, @StringRes value: Int) {
        // Inflated without a parent and then added to priceContainer.
        PriceRowBinding
            .inflate(layoutInflater)
            .also {
                it.title.setXml(title)
                it.value.setXml(value)

                binding.priceContainer.addView(it.root)
            }
    }

    private fun startPurchase(product: ProductItem) {
        // The purchase flow is started before the analytics event is sent; trial products log a
        // trial start.
        viewModel.purchase(this, product)
        if (product.trialDays > 0) {
            Analytics.trackEvent("trial-opt-in", "start", null)
        } else {
            Analytics.trackEvent("purchase-payment", "open", null)
        }
    }

    private fun updateLayout(highlight: Boolean) {
        // Cancels a pending onHubReady so a footer reveal from an earlier layout cannot run over
        // this one.
        pagerJob?.cancel()
        val indicatorParams = binding.circleIndicator.layoutParams as ConstraintLayout.LayoutParams
        val vpParams = binding.pager.layoutParams as ConstraintLayout.LayoutParams
        // The trial layout shows the banner, hides the header and footer, centres a tall pager and
        // lets the list container fill its parent.
        if (viewModel.isTrialOffered() && !viewModel.isShowingPlans()) {
            indicatorParams.topToBottom = R.id.indicator_anchor_trial
            binding.circleIndicator.requestLayout()
            binding.trialBanner.visibility = View.VISIBLE
            binding.header.visibility = View.GONE
            vpParams.verticalBias = 0.5f
            vpParams.height = this.resources.getDimensionPixelSize(R.dimen.pager_height)
            binding.pager.requestLayout()
            binding.footer.visibility = View.GONE
            binding.productListContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            binding.productListContainer.requestLayout()
        } else {
            // Animated switch: the banner slides down by its own height and then hides, the header
            // fades in after one animDuration, and the indicator fades out and back in.
            if (highlight) {
                UiUtils.animateWithListener(binding.trialBanner, true, animDuration, object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        binding.trialBanner.visibility = View.GONE
                        binding.trialBanner.translationY = 0f
                    }
                }).translationY(binding.trialBanner.height.toFloat()).start()

                binding.header.alpha = 0f
                UiUtils.animateWithListener(binding.header, true, animDuration, object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        binding.header.alpha = 1f
                    }
                }).alpha(1f).setStartDelay(animDuration.toLong()).start()
                UiUtils.animateWithListener(binding.circleIndicator, true, animDuration, object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        binding.circleIndicator.alpha = 0f
                        UiUtils.animateWithListener(binding.circleIndicator, true, animDuration, object : UiUtils.CancelAwareAnimatorListener() {
                            override fun onFinished() {
                                binding.circleIndicator.alpha = 1f
                            }
                        }).alpha(1f).start()
                    }
                }).alpha(0f).start()

                // Animates the pager from its current height to the collapsed height, relaying it
                // out on each frame.
                val va = ValueAnimator.ofInt(binding.pager.layoutParams.height, resources.getDimensionPixelSize(R.dimen.pager_collapsed_height))
                va.addUpdateListener {
                    vpParams.height = it.animatedValue as Int
                    binding.pager.requestLayout()
                }
                va.interpolator = AccelerateDecelerateInterpolator()
                va.duration = animDuration.toLong()
                va.start()

                // Starts from the current bias, 0.5 after the trial layout, and moves to 0 so the
                // pager sits at the top.
                val va2 = ValueAnimator.ofFloat(vpParams.verticalBias, 0f)
                va2.addUpdateListener {
                    vpParams.verticalBias = it.animatedValue as Float
                    binding.pager.requestLayout()
                }
                va2.addListener(object : UiUtils.CancelAwareAnimatorListener() {
                    // The indicator is re-anchored only after the bias animation ends, to avoid
                    // jumping mid-move.
                    override fun onFinished() {
                        indicatorParams.topToBottom = R.id.indicator_anchor
                        binding.circleIndicator.requestLayout()
                    }
                })
                va2.interpolator = AccelerateDecelerateInterpolator()
                va2.duration = animDuration.toLong()
                va2.start()
            } else {
                // Without animation the plans layout values are set directly.
                indicatorParams.topToBottom = R.id.indicator_anchor
                binding.trialBanner.visibility = View.GONE
                vpParams.height = resources.getDimensionPixelSize(R.dimen.pager_collapsed_height)
                vpParams.verticalBias = 0f
                binding.pager.requestLayout()
                binding.circleIndicator.requestLayout()
            }
            binding.header.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the footer's measured height, which onHubReady uses
            // for its slide offset and adjustPagerHeight subtracts; onHubReady slides it in
            // because it is not VISIBLE.
            binding.footer.visibility = View.INVISIBLE
            // Waits 250 + 2000 = 2250 ms before filling and showing the footer.
            pagerJob = lifecycleScope.launch {
                delay(animDuration + 2000L)
                onHubReady()
            }
        }
    }

    private fun adjustPagerHeight() {
        // Sizes the list container to the loading view minus the footer, for example 1600 − 200 =
        // 1400 px, so the list ends above the footer.
        binding.productListContainer.layoutParams.height = binding.loadingView.height - binding.footer.height
        binding.productListContainer.requestLayout()
    }

    override fun showsNavigationIcon(): Boolean {
        return showBackButton
    }

    /**
     * Passed when priceContainer expands, so the list container scrolls as the rows grow.
     */
    private class ProductListScrollListener(activity: StoreActivity): UiUtils.SizeChangeListener {
        val activity = activity

        override fun onResize(prev: Int, updated: Int) {
            // Scrolls by a quarter of each size change; growing from 400 to 480 px scrolls 20 px.
            activity.binding.productListContainer.scrollBy(0, (updated - prev)/4)
        }

        override fun onComplete() {
            // skip
        }

    }

    /**
     * Feeds the carousel keys chosen in observeProducts to AutoScrollController.
     */
    private class PagerItemSource(pages: ArrayList<String>): AutoScrollController.PageProvider {
        val pages = pages
        override fun getPageCount(): Int {
            return pages.size
        }

        override fun getPageFragment(page: Int): BaseFragment {
            // Each page fragment gets its index and the full key list.
            return CarouselItemFragment.newInstance(page, pages)
        }

    }

    /**
     * Used by the exit dialog that observeFirst shows when the store is unavailable.
     */
    private class FeedbackDismissListener(activity: StoreActivity): ExitDialog.Listener {
        val activity = activity

        override fun onExit() {
            // Choosing exit in that dialog closes the store.
            activity.finish()
        }

    }

}
