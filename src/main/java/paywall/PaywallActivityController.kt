/*
 * Builds and runs a subscription paywall screen inside the given activity. The constructor
 * inflates the layout, wires the toolbar, product list and FAQ toggle, subscribes to the catalog's
 * observables, and then fills in the content. Selection changes arrive through itemChange and are
 * routed by change type to a list refresh, to the price and purchase area, or to both. The
 * catalog's showAll flag is shared state: setupContent reads it to pick one of three layouts, and
 * showAllPlans sets it before reading the visible items again.
 */
package paywall

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics2.Analytics
import app.analytics2.MixpanelAnalytics
import app.binding.FeatureRowBinding
import app.guessinput.CenteredImageSpan
import app.purchase.ProductListAdapter
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK
import strings.StringIds
import io.selvotra.android.pay.activity.AdaptyPaywallActivity
import pay.paywall.PaywallCatalog

class PaywallActivityController(private val activity: AdaptyPaywallActivity, private val paywall: PaywallCatalog) : Dismissible {
    val binding = app.binding.ToolbarScrollBinding.inflate(activity.layoutInflater)
    /**
     * Read once from the launching intent and defaults to true when the extra is absent; it also
     * decides whether labelText is shown as the way to close the screen.
     */
    private var showBackButton = activity.intent.getBooleanExtra("io.selvotra.android.base.ActivityHelper.EXTRA_SHOW_BACK", true)

    init {
        activity.setContentView(binding.root)
        if (showBackButton) {
            binding.toolbar.navigationIcon = UiUtils.getTintedDrawable(activity, activity.getNavigationIconRes(), UiUtils.resolveThemeColor(activity, Ids.toolbarIconColor))
            binding.toolbar.setNavigationOnClickListener { activity.goBack() }
            binding.toolbar.setNavigationContentDescription(StringIds.backDescription)
        }

        val layoutManager = LinearLayoutManager(activity)
        // The list sits inside the outer scrollView, so auto-measure lets it take its full content
        // height and nested scrolling is turned off so that only the outer view scrolls.
        layoutManager.isAutoMeasureEnabled = true
        binding.itemList.layoutManager = layoutManager
        binding.itemList.isNestedScrollingEnabled = false
        binding.itemList.isFocusable = false

        binding.faqButton.setOnClickListener {
            // Toggles on the current visibility: a visible FAQ collapses over 250 ms with the icon
            // rotated to 180, while a hidden one expands over 300 ms with the icon rotated to 270.
            if (binding.contentLayout.visibility == View.VISIBLE) {
                UiUtils.collapseView(binding.contentLayout, 250)
                UiUtils.rotateView(binding.iconImage, 180)
            } else {
                UiUtils.expandViewToMeasuredHeight(binding.contentLayout, 300, object : UiUtils.SizeChangeListener {
                    override fun onComplete() {
                    }

                    override fun onResize(oldSize: Int, newSize: Int) {
                        // Scrolls by a quarter of each height increase, so growing from 100 to 180
                        // px scrolls 20 px and the opening FAQ drifts into view.
                        binding.scrollView.scrollBy(0, (newSize - oldSize) / 4)
                    }
                })
                UiUtils.rotateView(binding.iconImage, 270)
            }
        }

        binding.labelText.setOnClickListener { this.activity.finish() }

        // Observers are registered before setupContent installs the adapter, and the price area is
        // filled only for an already-selected item; with no selection, bottomLayout keeps its
        // layout visibility.
        buildFeatureList()

        paywall.itemChange.observe(activity) { applyPaywallUpdate(it) }

        paywall.sections.observe(activity) { showFeatures(it) }

        setupContent()

        paywall.getVisibleItems().find { it.selected }?.let { showProductPrice(it) }
    }

    /**
     * Each call inflates a new row and appends it to contentLayout, the same container that the
     * FAQ button expands and collapses.
     */
    private fun addFeatureRow(iconRes: Int, textRes: Int) {
        val detailsBinding = FeatureRowBinding.inflate(activity.layoutInflater)
        detailsBinding.titleText.setXml(iconRes)
        detailsBinding.subtitleText.setXml(textRes)
        this.binding.contentLayout.addView(detailsBinding.root)
    }

    private fun showAllPlans() {
        // The flag is set first so that getVisibleItems returns the full list handed to the
        // adapter.
        paywall.showAll = true
        (binding.itemList.adapter as? ProductListAdapter)?.addItems(paywall.getVisibleItems())

        // Brings the views to the same state as the showAll branch of setupContent.
        UiUtilsK.fadeViewWithCallback(binding.allPlansButton, false, 250L, null)
        UiUtilsK.fadeViewWithCallback(binding.faqButton, true, 250L, null)
        UiUtilsK.fadeViewWithCallback(binding.faqLine, true, 250L, null)
        UiUtils.collapseView(binding.headerLayout, 250)
    }

    private fun setupContent() {
        binding.itemList.adapter = ProductListAdapter(activity, paywall.getVisibleItems())

        if (!showBackButton) {
            binding.labelText.visibility = View.VISIBLE
        }

        // The analytics event name depends on whether the catalog offers a free trial.
        if (paywall.catalog.hasFreeTrial) {
            Analytics.logEvent("trial-opt-in", "open", null)
        } else {
            Analytics.logEvent("product-catalogue", "open", null)
        }

        when {
            // showAll is checked first, so it wins even when the config is single-tier.
            paywall.showAll -> {
                binding.allPlansButton.visibility = View.GONE
                binding.headerLayout.visibility = View.GONE
                binding.faqButton.visibility = View.VISIBLE
                binding.faqLine.visibility = View.VISIBLE
            }
            paywall.productConfig.isSingleTier -> {
                binding.allPlansButton.visibility = View.GONE
                binding.headerLayout.visibility = View.VISIBLE
                binding.faqButton.visibility = View.GONE
                binding.faqLine.visibility = View.GONE
            }
            else -> {
                binding.allPlansButton.visibility = View.VISIBLE
                binding.allPlansButton.setOnClickListener { showAllPlans() }
                binding.headerLayout.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the FAQ space reserved until showAllPlans fades
                // these views in.
                binding.faqButton.visibility = View.INVISIBLE
                binding.faqLine.visibility = View.INVISIBLE
            }
        }
    }

    private fun applyPaywallUpdate(update: PaywallCatalog.ItemChange) {
        // ALL matches this block and the next one, so it refreshes the rows and the price area.
        if (update.type == PaywallCatalog.ItemChange.ChangeType.LIST || update.type == PaywallCatalog.ItemChange.ChangeType.ALL) {
            val adapter = binding.itemList.adapter as? ProductListAdapter
            if (adapter != null) {
                // The previous item is redrawn as well so its old selection state clears; it may
                // be null on the first change.
                update.oldItem?.let { adapter.refreshItem(it) }
                adapter.refreshItem(update.newItem)
            }
        }

        if (update.type == PaywallCatalog.ItemChange.ChangeType.ACTIONABLE || update.type == PaywallCatalog.ItemChange.ChangeType.ALL) {
            showProductPrice(update.newItem)
        }
    }

    private fun showProductPrice(product: PaywallCatalog.ProductItem) {
        binding.bottomLayout.visibility = View.VISIBLE

        // noOffer is checked first; when neither offer is set, the caption and hint keep their
        // earlier text while the footer and click handler still update.
        if (product.product.noOffer != null) {
            val attrs = mapOf("product_price" to product.product.price.priceString)
            binding.captionText.setXmlResource(StringIds.priceButtonText, attrs)
            binding.hintText.setXmlResource(StringIds.priceHintText, attrs)
        } else if (product.product.introOffer != null) {
            val attrs = HashMap<String, String>()
            attrs["product_price"] = product.product.price.priceString
            attrs["product_duration_months"] = product.product.introOffer!!.periodUnits.toString()
            binding.captionText.setXmlResource(StringIds.introOfferButtonText, attrs)

            if (product.product.hasFreeTrial()) {
                binding.hintText.setXmlResource(StringIds.introOfferTrialHintText, attrs)
            } else {
                binding.hintText.setXmlResource(StringIds.introOfferHintText, attrs)
            }
        }

        // Single-tier configs never touch the footer. Otherwise it targets the selected product
        // when that product has a trial, or else the first item with a trial from
        // getVisibleItems(true); if there is none, the footer is hidden.
        if (!paywall.productConfig.isSingleTier) {
            if (!product.product.hasFreeTrial()) {
                showTrialInfo(paywall.getVisibleItems(true).find { it.product.hasFreeTrial() })
            } else {
                showTrialInfo(product)
            }
        }

        // The listener is replaced on every call, so a purchase always targets the most recently
        // shown product.
        binding.captionText.setOnClickListener { product.purchase(activity) }
    }

    private fun buildFeatureList() {
        val text = SpannableStringBuilder()
        for (item in binding.subtitleText.stringHelper.getStringArray(StringIds.featureList)) {
            // Every entry after the first is preceded by a newline and a zero-width space, which
            // adds spacing between entries.
            if (text.isNotEmpty()) {
                text.append(SpannableStringBuilder("\n\u200B").apply {
                    // The span covers only index 1 to 2, the zero-width space, so only that line's
                    // height is scaled by 1.5.
                    this.setSpan(RelativeSizeSpan(1.5f), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })
            }
            text.append(SpannableStringBuilder(" ").apply {
                // A single space carries the 16 dp bullet image, placed before the entry's text.
                val icon = CenteredImageSpan(activity, DrawableIds.featureBullet, UiUtils.dpToPx(activity, 16f))
                this.setSpan(icon, 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            text.append(binding.subtitleText.stringHelper.getListItem(StringIds.featureList, item))
        }
        binding.subtitleText.text = text
    }

    private fun showFeatures(rows: List<PaywallCatalog.ItemRange>) {
        // Existing rows are cleared first, so each emission replaces the list instead of appending
        // to it.
        binding.contentLayout.removeAllViews()
        rows.forEach { addFeatureRow(it.start, it.end) }
    }

    private fun showTrialInfo(product: PaywallCatalog.ProductItem?) {
        if (product != null) {
            binding.footerText.visibility = View.VISIBLE
            binding.footerText.setOnClickListener { product.purchase(activity) }
            // The footer text is filled with the trial length in days from the product's intro
            // offer.
            binding.footerText.setXmlResource(
                StringIds.trialButtonText,
                mapOf("product_trial_days" to product.product.introOffer!!.trialDays.toString())
            )
        } else {
            binding.footerText.visibility = View.GONE
        }
    }

    override fun onDismiss(): Boolean {
        // Logs the dismissal under the catalog's screen name.
        MixpanelAnalytics.trackScreen("Subscription Process Dismissed", paywall.screenName)
        return false
    }
}
