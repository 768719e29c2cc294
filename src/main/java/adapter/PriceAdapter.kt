/*
 * Shows one selectable row per product and keeps a single selected product across rebinds. Binding
 * formats each product's price and month count into string parameters, marks the row whose item
 * equals the selected one, and wires the row's tap to select. select repaints the previously
 * selected row and the new one, then calls onHubReady so the owner can read getSelectedItem.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import billing.SubscriptionRepository
import databinding.PriceRowBinding
import io.selvotra.android.R
import products.ProductItem

/**
 * The store's plans (StoreActivity): a row a product with its length and price. A tap selects the
 * row and tells the callback, which shows what the selected plan costs and buys it.
 */
class PriceAdapter(
    private val context: Context,
    private val items: List<ProductItem>,
    private var selected: ProductItem?,
    private val callback: ProductCallback,
) : RecyclerView.Adapter<PriceAdapter.PriceHolder>() {

    interface ProductCallback {
        fun onHubReady()
    }

    class PriceHolder(val binding: PriceRowBinding) : RecyclerView.ViewHolder(binding.root)

    fun getSelectedItem(): ProductItem? = selected

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceHolder {
        return PriceHolder(PriceRowBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: PriceHolder, position: Int) {
        val item = items[position]
        // One map feeds both strings; for a lifetime product the title branch below ignores it.
        val params = mapOf(
            "product_price" to SubscriptionRepository.formatPrice(item.price.currency, item.price.amount.toString()),
            "product_duration_months" to item.months.toString(),
        )
        if (item.isLifetime) {
            holder.binding.title.setXml(R.string.store_lifetime)
        } else {
            holder.binding.title.setXmlResource(R.string.titleDuration, params)
        }
        holder.binding.value.setXmlResource(R.string.priceButtonText, params)
        // Compared with equals, so an equal product that is a different instance still marks its
        // row as selected.
        holder.binding.root.isSelected = item == selected
        holder.binding.root.setOnClickListener { select(item) }
    }

    override fun getItemCount(): Int = items.size

    private fun select(item: ProductItem) {
        // Tapping the row that is already selected notifies that one row twice and still calls
        // onHubReady.
        val old = selected
        selected = item
        if (old != null) {
            notifyItemChanged(items.indexOf(old))
        }
        notifyItemChanged(items.indexOf(item))
        callback.onHubReady()
    }
}
