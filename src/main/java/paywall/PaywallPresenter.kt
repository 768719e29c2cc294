/*
 * Builds the paywall screen from a PaywallV2 model and keeps it in step with the model's updates.
 * The constructor inflates and sets the layout, wires the toolbar and click listeners, and
 * subscribes to the update and feature streams. It then fills the offer texts, applies the first
 * layout without animation and starts the carousel. animateLayout switches between an offer layout
 * (a product is selected) and a catalog layout. showProductSheet slides in the bottom purchase
 * sheet for one product. Both methods resize and hide the same shared views, so the sheet's
 * end-of-animation step checks visibility again before it applies its sizes.
 */
package paywall

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics2.Analytics
import app.analytics2.MixpanelAnalytics
import app.binding.FeatureRowBinding
import app.binding.PagerScreenBinding
import app.guessinput.AutoScrollController
import app.pay.carousel.CarouselItemFragment
import app.purchase.ProductOptionAdapter
import app.resources.Drawables
import app.resources.Ids
import app.util.UiUtils
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.pay.activity.AdaptyPaywallActivity
import layout.ConstraintConstants
import pay.paywall.PaywallV2
import pay.paywall.PaywallV2.PaywallTextIds
import pay.paywall.PaywallV2.PaywallUpdate
import pay.paywall.PaywallV2.PaywallUpdate.UpdateType
import pay.paywall.PaywallV2.ProductItem
import strings.StringIds

/**
 * Manages data presentation and interaction for the paywall, acting as a
 * coordinator between the view (Activity) and the data (model).
 */
class PaywallPresenter(private val activity: AdaptyPaywallActivity, private val paywall: PaywallV2) : Dismissible {
    private val showBackButton: Boolean = activity.intent.getBooleanExtra("io.selvotra.android.base.ActivityHelper.EXTRA_SHOW_BACK", true)
    /**
     * Milliseconds used for each catalog-transition animation; the footer fade is delayed by the
     * same amount, so it ends about 500 ms after the transition starts.
     */
    private val animationDuration = 250
    /**
     * Property initializers run before init, so the binding already exists when setContentView and
     * the listeners below use it.
     */
    val binding = PagerScreenBinding.inflate(activity.layoutInflater)

    init {
        activity.setContentView(binding.root)

        // Show the back button unless the intent disables it.
        if (showBackButton) {
            binding.toolbar.navigationIcon = UiUtils.getTintedDrawable(
                activity, activity.navigationIconRes, UiUtils.resolveThemeColor(activity, Ids.navigationIconColor)
            )
            binding.toolbar.setNavigationOnClickListener { activity.goBack() }
            binding.toolbar.setNavigationContentDescription(StringIds.backDescription)
        }

        // Setup the RecyclerView for the product list
        binding.itemList.layoutManager = LinearLayoutManager(activity).apply { isAutoMeasureEnabled = true }
        binding.itemList.isNestedScrollingEnabled = false
        binding.itemList.isFocusable = false

        // The toggle is chosen from the current visibility of leftLayout: a collapse takes 250 ms
        // and turns the logo to 180, an expand takes 300 ms and turns it to 270.
        binding.rightLayout.setOnClickListener {
            // Expand / Collapse the left layout
            if (binding.leftLayout.visibility == View.VISIBLE) {
                UiUtils.collapseView(binding.leftLayout, 250)
                UiUtils.rotateView(binding.logoImage, 180)
            } else {
                UiUtils.expandViewToMeasuredHeight(binding.leftLayout, 300, object : UiUtils.SizeChangeListener {
                    override fun onResize(originalHeight: Int, newHeight: Int) {
                        // Scrolls by a quarter of the reported height change, for example 0 to 400
                        // px scrolls 100 px, so the expanding section stays partly in view.
                        binding.scrollView.scrollBy(0, (newHeight - originalHeight) / 4)
                    }

                    override fun onComplete() {}
                })
                UiUtils.rotateView(binding.logoImage, 270)
            }
        }

        // Tapping the title closes the screen; the title is only made visible when the back button
        // is hidden.
        binding.titleText.setOnClickListener { activity.finish() }

        // Refresh the product list and the product sheet on item change events
        paywall.updates.observe(activity) { update -> handleEvent(update) }

        // Show the features list when it is loaded
        paywall.features.observe(activity) { showFeatures(it) }

        // setupProducts runs animateLayout(false), so the offer or catalog layout is already
        // applied before the carousel is built.
        setupProducts()
        setupPager()

        // If a product is already selected, show its product sheet
        paywall.items.firstOrNull { it.selected }?.let {
            showProductSheet(it)
        }
    }

    private fun setupPager() {
        val configTag = paywall.configTag
        val isTrial = paywall.catalog.hasFreeTrial
        // The page keys depend on the trial flag and the config tag; the page count is the key
        // list's size, and each page fragment gets its index plus the full key list.
        val pages = CarouselItemFragment.getCarouselKeys(isTrial, configTag)

        AutoScrollController(
            activity,
            binding.pager,
            binding.circleIndicator,
            object : AutoScrollController.PageProvider {
                override fun getPageFragment(index: Int): BaseFragment = CarouselItemFragment.newInstance(index, pages)
                override fun getPageCount(): Int = pages.size
            }
        )
    }

    private fun showFeatures(text: List<PaywallTextIds>) {
        // Clearing the container first means each new features emission replaces the rows instead
        // of appending to them.
        binding.leftLayout.removeAllViews()
        text.forEach { addFeature(it.titleRes, it.subtitleRes) }
    }

    /**
     * The branch depends only on paywall.selectedItem at call time; animate matters only for the
     * catalog branch, because the offer layout is always applied at once.
     */
    private fun animateLayout(animate: Boolean) {
        // Get the layout params
        val pageIndicatorLP = binding.circleIndicator.layoutParams as ConstraintLayout.LayoutParams
        val pagerLP = binding.pager.layoutParams as ConstraintLayout.LayoutParams

        if (paywall.selectedItem != null) {
            // Anchor the page indicator for the offer layout
            pageIndicatorLP.topToBottom = ConstraintConstants.offerAnchorId

            binding.circleIndicator.requestLayout()
            // Show the action layout
            binding.actionLayout.visibility = View.VISIBLE
            binding.footerLayout.visibility = View.GONE

            // Set the pager bias and height for the offer layout
            pagerLP.apply {
                verticalBias = 0.5f
                height = activity.resources.getDimensionPixelSize(Drawables.pagerHeightWithOffer)
            }
            binding.pager.requestLayout()
            binding.bottomLayout.visibility = View.GONE // Hide the bottom layout in product sheet
            binding.scrollView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            binding.scrollView.requestLayout()
        } else {
            if (animate) {
                // The action layout slides down by its own height, then is set to GONE and its
                // translation reset, so a later offer layout shows it in place.
                UiUtils.animateWithListener(binding.actionLayout, true, animationDuration, object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        binding.actionLayout.visibility = View.GONE
                        binding.actionLayout.translationY = 0f
                    }
                }).translationY(binding.actionLayout.height.toFloat()).start()

                binding.footerLayout.alpha = 0f
                val startDelay = animationDuration.toLong()
                UiUtils.animateWithListener(binding.footerLayout, true, animationDuration, object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        binding.footerLayout.alpha = 1f
                    }
                }).alpha(1f).setStartDelay(startDelay).start()

                UiUtils.animateWithListener(binding.circleIndicator, true, animationDuration, object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        binding.circleIndicator.alpha = 0f
                        UiUtils.animateWithListener(
                            binding.circleIndicator,
                            true,
                            animationDuration,
                            object : UiUtils.CancelAwareAnimatorListener() {
                                override fun onFinished() {
                                    binding.circleIndicator.alpha = 1f
                                }
                            })
                            .alpha(1f)
                            .start()
                    }
                })
                    .alpha(0f)
                    .start()

                // Animates from the pager's current height to the catalog height and relayouts on
                // each frame through the shared pagerLP.
                val pagerHeightAnim = ValueAnimator.ofInt(
                    binding.pager.layoutParams.height,
                    activity.resources.getDimensionPixelSize(Drawables.pagerHeight)
                ).apply {
                    addUpdateListener { valueAnimator ->
                        pagerLP.height = valueAnimator.animatedValue as Int
                        binding.pager.requestLayout()
                    }
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = animationDuration.toLong()
                }
                pagerHeightAnim.start()

                // The bias moves from its current value (0.5 after the offer layout) to 0.
                val pagerMarginAnim = ValueAnimator.ofFloat(pagerLP.verticalBias, 0f).apply {
                    addUpdateListener { valueAnimator ->
                        pagerLP.verticalBias = valueAnimator.animatedValue as Float
                        binding.pager.requestLayout()
                    }
                    addListener(object : UiUtils.CancelAwareAnimatorListener() {
                        override fun onFinished() {
                            // The indicator is re-anchored to the catalog anchor only after the
                            // bias reaches 0.
                            pageIndicatorLP.topToBottom = ConstraintConstants.catalogAnchorId
                            binding.circleIndicator.requestLayout()
                        }
                    })
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = animationDuration.toLong()
                }
                pagerMarginAnim.start()
            } else {
                // Apply the catalog layout without animation
                pageIndicatorLP.topToBottom = ConstraintConstants.catalogAnchorId
                binding.actionLayout.visibility = View.GONE

                // Set the pager height and bias for the catalog layout
                pagerLP.height = activity.resources.getDimensionPixelSize(Drawables.pagerHeight)
                pagerLP.verticalBias = 0f
                binding.pager.requestLayout()

                binding.circleIndicator.requestLayout()
            }

            // These run at once, before the animations end; bottomLayout is INVISIBLE here but
            // GONE in the offer layout.
            binding.footerLayout.visibility = View.VISIBLE
            binding.bottomLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * The row is inflated without a parent and then added, so each call appends one row at the end
     * of leftLayout.
     */
    private fun addFeature(titleRes: Int, subtitleRes: Int) {
        // Add a single feature row to the left layout
        FeatureRowBinding.inflate(activity.layoutInflater).apply {
            titleText.setXml(titleRes)
            subtitleText.setXml(subtitleRes)
            binding.leftLayout.addView(root)
        }
    }

    private fun setupProducts() {
        // Inside apply, product and purchase refer to the selected item; the three params keys
        // match those filled in showProductSheet.
        paywall.selectedItem?.apply {
            // Setup localized layout with params for later usage
            val params: MutableMap<String, String> = HashMap()
            params["product_price"] = product.price.priceString // Replace param with value
            val introOffer = product.introOffer!!
            params["product_duration_months"] = introOffer.periodUnits.toString()
            params["product_trial_days"] = introOffer.trialDays.toString()

            binding.textThree.setXmlResource(StringIds.offerHeadline, params)
            binding.textTwo.setXmlResource(StringIds.offerDetails, params)
            binding.textFour.setXmlResource(StringIds.startTrialButton, params)

            binding.textFour.setOnClickListener {
                // Buys the item that was selected during setup, not whatever is selected later.
                purchase(activity)
                MixpanelAnalytics.trackOptionSelected("Option Free Trial or See All Selected", "Free Trial Offer", "Start Free Trial")
            }
            binding.textOne.setOnClickListener {
                // The selection is reset before animateLayout(true) because that method picks its
                // layout from paywall.selectedItem when it runs.
                paywall.resetSelection()
                animateLayout(true)
                MixpanelAnalytics.trackOptionSelected("Option Free Trial or See All Selected", "Free Trial Offer", "See All")
                MixpanelAnalytics.trackScreen("See All Plans Selected", "Free Trial Offer")
            }
        }

        // Runs whether or not an item was selected, giving the first layout without animation.
        animateLayout(false)

        // Add the paywall options to the list
        binding.itemList.adapter = ProductOptionAdapter(activity, paywall.items)
        binding.scrollView.visibility = View.VISIBLE
        if (!showBackButton) binding.titleText.visibility = View.VISIBLE
        // One open event is logged per setup, named by whether the catalog has a free trial.
        if (paywall.catalog.hasFreeTrial) {
            Analytics.logEvent("trial-opt-in", "open", null)
        } else {
            Analytics.logEvent("product-catalogue", "open", null)
        }
    }

    /**
     * LIST refreshes rows, ACTIONABLE opens the sheet, and ALL does both, in that order.
     */
    private fun handleEvent(update: PaywallUpdate) {
        // Update the product list if the item change event occurs
        if (update.type == UpdateType.LIST || update.type == UpdateType.ALL) {
            val listAdapter = binding.itemList.adapter
            // The type check skips refreshes when no ProductOptionAdapter is attached.
            if (listAdapter is ProductOptionAdapter) {
                // The previous row is refreshed as well as the new one, so both rows of a
                // selection change are redrawn.
                update.previousItem?.let { listAdapter.refreshItem(it) }
                listAdapter.refreshItem(update.item)
            }
        }

        // Show the product sheet if the item change event occurs (Made actionable)
        if (update.type == UpdateType.ACTIONABLE || update.type == UpdateType.ALL) {
            showProductSheet(update.item)
        }
    }

    private fun showProductSheet(product: ProductItem) {
        // A missing intro offer gives a duration of "0" and counts as zero trial days, so the
        // purchase texts are used.
        val introOffer = product.product.introOffer
        val params: MutableMap<String, String> = HashMap()
        params["product_price"] = product.product.price.priceString // Replace param with value
        params["product_duration_months"] = (introOffer?.periodUnits ?: 0).toString()

        // For example, trialDays 7 sets product_trial_days to "7" and picks the trial texts; the
        // trial key is only filled in this branch.
        if ((introOffer?.trialDays ?: 0) > 0) {
            params["product_trial_days"] = introOffer!!.trialDays.toString() // Replace param with value
            binding.textFive.setXmlResource(StringIds.startTrialButton, params)
            binding.textSix.setXmlResource(StringIds.trialSheetDescription, params)
        } else {
            binding.textFive.setXmlResource(StringIds.purchaseButton, params)
            binding.textSix.setXmlResource(StringIds.purchaseSheetDescription, params)
        }

        // Purchase the product on click
        binding.textFive.setOnClickListener { product.purchase(activity) }

        // If the sheet is already showing, only the scroll height is adjusted; post defers this
        // until after layout so both heights are current.
        if (binding.bottomLayout.visibility == View.VISIBLE) {
            // Adjust to make list still scrollable
            binding.scrollView.post {
                // For example, a 1800 px container and a 600 px sheet give a 1200 px scroll view,
                // so the list stays scrollable above the sheet.
                binding.scrollView.layoutParams.height = binding.pagerContainer.height - binding.bottomLayout.height
                binding.scrollView.requestLayout()
            }
        } else {
            binding.bottomLayout.visibility = View.VISIBLE
            // The sheet starts offset by its own height and slides up to 0.
            binding.bottomLayout.translationY = binding.bottomLayout.height.toFloat()

            UiUtils.animateWithDefaultDuration(binding.bottomLayout, false, object : UiUtils.CancelAwareAnimatorListener() {
                override fun onFinished() {
                    // animateLayout can hide the sheet during the slide; the check stops a hidden
                    // sheet from resizing the scroll view.
                    if (binding.bottomLayout.visibility == View.VISIBLE) {
                        binding.bottomLayout.translationY = 0f
                        // Adjust to make list still scrollable
                        binding.scrollView.layoutParams.height = binding.pagerContainer.height - binding.bottomLayout.height
                        binding.scrollView.requestLayout()
                    }
                }
            }).translationY(0f).start()
        }
    }

    override fun onDismiss(): Boolean {
        // The scenario is "Free Trial Offer" if an item is selected and "Product Catalog" if not;
        // the method returns false in every case.
        val scenario = if (paywall.selectedItem != null) "Free Trial Offer" else "Product Catalog"
        MixpanelAnalytics.trackScreen("Subscription Process Dismissed", scenario)
        return false
    }
}
