/*
 * Shows notification cards in a RecyclerView and reports taps back to the caller. Each
 * NotificationAdapterItem wraps a NotificationUiModel. onCreateViewHolder inflates one card per
 * holder, and onBindViewHolder fills it from the item at that position. A tap on the card hands
 * that same item to the listener, and setItems swaps in a whole new list.
 */
package io.selvotra.android.notificationhub

import databinding.NotificationItemBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.UiUtils

class NotificationAdapter(
    private val context: Context,
    private var items: List<NotificationAdapterItem>,
    val listener: OnItemClickListener
) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: NotificationAdapterItem)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val binding = NotificationItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return NotificationViewHolder(binding)
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row is rebound instead of
     * being diffed.
     */
    fun setItems(items: List<NotificationAdapterItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    class NotificationAdapterItem(
        val notification: NotificationsHubViewModel.NotificationUiModel
    )

    /**
     * Inner so that bind can reach the adapter's context and listener.
     */
    inner class NotificationViewHolder(
        private val binding: NotificationItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: NotificationAdapterItem) {
            binding.title.setXml(item.notification.titleRes)
            binding.description.setXml(item.notification.descriptionRes)
            binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(context, item.notification.iconRes))
            // The click listener is set again on each bind, so a recycled holder reports the item
            // it currently shows.
            binding.container.setOnClickListener {
                listener.onItemClick(item)
            }
            binding.unreadDot.visibility = if (item.notification.notification.opened) View.GONE else View.VISIBLE
        }
    }
}
