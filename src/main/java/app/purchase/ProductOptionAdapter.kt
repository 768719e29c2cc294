/*
 * Shows PaywallV2 product options in a RecyclerView, one ItemOptionBinding card per item, using
 * the list it was given as is. Each holder's bind works out the title, an intro-price or trial
 * badge, the recommended badge, a saving percentage, the monthly price and the selected styling
 * from the item and its product. A card click calls the item's select(), and refreshItem rebinds a
 * single card.
 */
package app.purchase

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemOptionBinding
import app.resources.Colors
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import app.util.UiUtilsK
import strings.StringIds
import java.util.HashMap
import pay.paywall.PaywallV2

class ProductOptionAdapter(
    private val context: Context,
    private val items: List<PaywallV2.ProductItem>
) : RecyclerView.Adapter<ProductOptionAdapter.ProductOptionHolder>() {

    override fun onBindViewHolder(holder: ProductOptionHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ProductOptionHolder(private val binding: ItemOptionBinding) : RecyclerView.ViewHolder(binding.root) {

        private fun onRowClicked(item: PaywallV2.ProductItem, view: View?) {
            item.select()
        }

        /**
         * Sets each view on every path so a recycled card drops the previous item's state. params
         * is shared by all the string resources below and grows as the checks run.
         */
        fun bind(item: PaywallV2.ProductItem) {
            val product = item.product
            // A trial counts only when the intro offer has more than zero trial days.
            val hasPromo = (product.introOffer?.trialDays ?: 0) > 0
            val phase = product.introOffer?.phasePrice
            val params = HashMap<String, String>()
            params["product_price"] = product.price.priceString
            params["product_duration_months"] = (product.introOffer?.periodUnits ?: 0).toString()

            // An intro price takes precedence over a trial. When phasePrice exists, the title uses
            // titleIntroPrice with product_lowprice and the badge becomes badgeIntroPrice.
            // Otherwise a trial picks badgeTrialDays, and with neither the result is 0, meaning no
            // badge.
            val blockId: Int = if (phase != null) {
                params["product_lowprice"] = phase.priceString
                binding.logger.setXmlResource(StringIds.titleIntroPrice, params)
                StringIds.badgeIntroPrice
            } else if (hasPromo) {
                // Reads trialDays again with the same zero default; with 7 days the placeholder
                // becomes "7".
                params["product_trial_days"] = (product.introOffer?.trialDays ?: 0).toString()
                binding.logger.setXmlResource(StringIds.titleDuration, params)
                StringIds.badgeTrialDays
            } else {
                binding.logger.setXmlResource(StringIds.titleDuration, params)
                0
            }

            // A recommended card without an intro badge uses INVISIBLE, which keeps the badge's
            // space in the layout, while other cards remove it with GONE.
            if (blockId != 0) {
                binding.introBadge.setVisibility(View.VISIBLE)
                binding.introBadge.setXmlResource(blockId, params)
            } else if (item.recommended) {
                binding.introBadge.setVisibility(View.INVISIBLE)
            } else {
                binding.introBadge.setVisibility(View.GONE)
            }

            if (item.recommended) {
                binding.badgeIcon.setVisibility(View.VISIBLE)
                binding.badgeIcon.setXml(StringIds.badgeRecommended)
                // Right-to-left layouts get the mirrored recommended badge.
                if (UiUtilsK.isRtl(context)) {
                    binding.badgeIcon.setBackgroundResource(DrawableIds.recommendedBadgeRtl)
                } else {
                    binding.badgeIcon.setBackgroundResource(DrawableIds.recommendedBadge)
                }
            } else {
                binding.badgeIcon.setVisibility(View.GONE)
            }

            val discount = item.discount
            if (discount != null) {
                binding.savingBadge.setVisibility(View.VISIBLE)
                // discount is a fraction and toInt truncates, so 0.255 becomes 25 and 0.3 becomes
                // 30.
                val savingsPercent = (discount * 100).toInt()
                params["product_saving"] = savingsPercent.toString()
                binding.savingBadge.setXmlResource(StringIds.badgeSaving, params)

                // The saving badge swaps both its background and its text color with the selection
                // state.
                if (item.selected) {
                    binding.savingBadge.setBackgroundResource(DrawableIds.savingBadgeSelected)
                    binding.savingBadge.setTextColor(context.resources.getColor(Colors.savingBadgeSelectedText))
                } else {
                    binding.savingBadge.setBackgroundResource(DrawableIds.savingBadge)
                    binding.savingBadge.setTextColor(UiUtils.resolveThemeColor(context, Ids.defaultTextColor))
                }
            } else {
                binding.savingBadge.setVisibility(View.GONE)
            }

            // oldPrice is hidden on every bind, and nothing in this adapter shows it.
            binding.oldPrice.setVisibility(View.GONE)
            // The monthly price comes from the intro offer's pricePerUnit, so a product without an
            // intro offer shows no monthly line.
            val monthlyPrice = product.introOffer?.pricePerUnit
            if (monthlyPrice != null) {
                params["product_monthly_price"] = monthlyPrice.priceString
                binding.monthlyPrice.setXmlResource(StringIds.monthlyPriceText, params)
                binding.monthlyPrice.setVisibility(View.VISIBLE)
            } else {
                binding.monthlyPrice.setVisibility(View.GONE)
            }

            // Set on every bind so the listener targets the item now in this card.
            binding.card.setOnClickListener { view -> onRowClicked(item, view) }

            // A selected card shows the selected background and the checkmark; an unselected card
            // resets both.
            if (item.selected) {
                binding.card.setBackgroundResource(DrawableIds.cardSelected)
                binding.checkmark.setVisibility(View.VISIBLE)
            } else {
                binding.card.setBackgroundResource(DrawableIds.card)
                binding.checkmark.setVisibility(View.GONE)
            }
        }
    }

    fun refreshItem(item: PaywallV2.ProductItem) {
        // Looks the item up by equality and rebinds only that card.
        notifyItemChanged(items.indexOf(item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductOptionHolder {
        val binding = ItemOptionBinding.inflate(LayoutInflater.from(context), parent, false)
        return ProductOptionHolder(binding)
    }

    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
