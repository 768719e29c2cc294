/*
 * Feeds a RecyclerView of paywall product rows from its own copy of the product list, with one
 * ConstraintFrameBinding row per item. Each holder's bind turns a ProductItem into a trial or
 * offer badge, a duration title, a savings badge, a monthly price line and selection styling. A
 * row click calls the item's select(). refreshItem redraws a single row, and addItems appends
 * items, skipping any already present.
 */
package app.purchase

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConstraintFrameBinding
import app.resources.Colors
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK
import strings.StringIds
import java.util.ArrayList
import java.util.HashMap
import pay.paywall.PaywallCatalog

class ProductListAdapter(
    private val context: Context,
    items: List<PaywallCatalog.ProductItem>
) : RecyclerView.Adapter<ProductListAdapter.ProductListHolder>() {

    /**
     * Copied into its own ArrayList so addItems can append without changing the list the caller
     * passed in.
     */
    private val items: ArrayList<PaywallCatalog.ProductItem> = ArrayList(items)

    inner class ProductListHolder(private val binding: ConstraintFrameBinding) : RecyclerView.ViewHolder(binding.root) {
        private fun onRowClicked(item: PaywallCatalog.ProductItem, view: View?) {
            item.select()
        }

        // Sets each view on both branches of every check, because holders are recycled and an
        // untouched view would keep the previous row's text, visibility or background. One params
        // map feeds all the XML string resources, so a key added later is seen only by texts set
        // after it.
        fun bind(item: PaywallCatalog.ProductItem) {
            val product = item.product
            // A missing intro offer counts as zero trial days, which falls through to the other
            // badge cases.
            val trialDays = product.introOffer?.trialDays ?: 0
            val params = HashMap<String, String>()
            params["product_price"] = product.price.priceString
            // The duration placeholder comes from the intro offer's periodUnits, not from
            // item.periodMonths, and is "0" when there is no intro offer.
            params["product_duration_months"] = (product.introOffer?.periodUnits ?: 0).toString()

            // The trial badge wins over the plain offer badge: with trialDays 7 the title shows
            // badgeTrialDays with product_trial_days "7", even if noOffer is also set.
            if (trialDays > 0) {
                params["product_trial_days"] = "$trialDays"
                binding.titleText.setVisibility(View.VISIBLE)
                binding.titleText.setXmlResource(StringIds.badgeTrialDays, params)
            } else if (item.product.noOffer != null) {
                binding.titleText.setVisibility(View.VISIBLE)
                binding.titleText.setXml(StringIds.badgeOffer)
            } else {
                binding.titleText.setVisibility(View.GONE)
            }

            val periodMonths = item.periodMonths
            // Only periods of exactly 10 and 20 months get their own titles; any other value, such
            // as 12, uses the generic titleDuration with the params above.
            val durationId: Int = when (periodMonths) {
                10 -> StringIds.titlePeriodTen
                20 -> StringIds.titlePeriodTwenty
                else -> StringIds.titleDuration
            }
            binding.leftText.setXmlResource(durationId, params)

            val savingsPercent = item.savingsPercent
            if (savingsPercent != null) {
                binding.rightText.setVisibility(View.VISIBLE)
                // Uses its own one-entry map rather than params, so the savings value never
                // reaches the other texts.
                binding.rightText.setXmlResource(StringIds.badgeLifetimeSaving, mapOf("product_lifetime_saving" to savingsPercent.toString()))
                // Right-to-left layouts get the mirrored badge background.
                if (UiUtilsK.isRtl(context)) {
                    binding.rightText.setBackgroundResource(DrawableIds.lifetimeSavingBadgeRtl)
                } else {
                    binding.rightText.setBackgroundResource(DrawableIds.lifetimeSavingBadge)
                }
            } else {
                binding.rightText.setVisibility(View.GONE)
            }

            val monthlyPrice = item.monthlyPrice
            if (monthlyPrice != null) {
                // Added after leftText was set, so only the subtitle resolves
                // product_monthly_price.
                params["product_monthly_price"] = monthlyPrice.priceString
                binding.subtitleText.setXmlResource(StringIds.monthlyPriceText, params)
                binding.subtitleText.setVisibility(View.VISIBLE)
            } else {
                binding.subtitleText.setVisibility(View.GONE)
            }

            // Set again on every bind so the listener captures the item now shown in this recycled
            // row.
            binding.contentLayout.setOnClickListener { view -> onRowClicked(item, view) }

            // Selected beats highlighted: a selected row gets cardSelected and the extra
            // background view whatever its badge. An unselected row gets cardHighlighted only when
            // its badge is not NONE.
            if (item.selected) {
                binding.contentLayout.setBackgroundResource(DrawableIds.cardSelected)
                binding.background.setVisibility(View.VISIBLE)
            } else {
                binding.background.setVisibility(View.GONE)
                if (item.badge != PaywallCatalog.Badge.NONE) {
                    binding.contentLayout.setBackgroundResource(DrawableIds.cardHighlighted)
                } else {
                    binding.contentLayout.setBackgroundResource(DrawableIds.card)
                }
            }

            // The highlighted text color applies only to badged rows that are not selected;
            // rightText is not recolored here.
            val textColor = if (item.badge != PaywallCatalog.Badge.NONE && !item.selected) {
                context.getColor(Colors.highlightedText)
            } else {
                UiUtils.resolveThemeColor(context, Ids.defaultTextColor)
            }
            binding.leftText.setTextColor(textColor)
            binding.subtitleText.setTextColor(textColor)
            binding.titleText.setTextColor(textColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductListHolder {
        val binding = ConstraintFrameBinding.inflate(LayoutInflater.from(context), parent, false)
        return ProductListHolder(binding)
    }

    // Appends only the items that are not in the list yet
    fun addItems(items: List<PaywallCatalog.ProductItem>) {
        // contains compares by equals, and each item is checked after the earlier ones were added,
        // so duplicates inside the argument are dropped too. Each insertion is announced at the
        // new last index, with one notification per added item.
        for (item in items) {
            if (!this.items.contains(item)) {
                this.items.add(item)
                notifyItemInserted(this.items.size - 1)
            }
        }
    }

    fun refreshItem(item: PaywallCatalog.ProductItem) {
        // Finds the row by equality in the current list and asks RecyclerView to rebind just that
        // position.
        notifyItemChanged(items.indexOf(item))
    }

    override fun onBindViewHolder(holder: ProductListHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {
        // All rows share one layout, so a constant view type is enough.
        return 1
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
