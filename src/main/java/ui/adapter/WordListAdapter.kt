/*
 * Binds each Item's text into a plain TextView. On every bind it sets or clears the strike-through
 * flag from the single known flag.
 */
package ui.adapter

import android.content.Context
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One text row per word. With known set, the words are shown struck through (words the user
 * already knows or skips); otherwise plain.
 */
class WordListAdapter(
    private val context: Context?,
    private var items: List<Item>,
    private var known: Boolean
) : RecyclerView.Adapter<WordListAdapter.ViewHolder>() {

    class Item(val text: String)

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * Replacing both values and calling notifyDataSetChanged redraws every row, so a change of
     * known alone also takes effect. updateItems keeps the current flag.
     */
    fun update(items: List<Item>, known: Boolean) {
        this.items = items
        this.known = known
        notifyDataSetChanged()
    }

    fun updateItems(items: List<Item>) {
        update(items, known)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(TextView(context ?: parent.context))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position].text
        // The flag must also be cleared, because a recycled TextView keeps the paint flags of its
        // earlier row. The or and and-inv operations touch only the strike-through bit and leave
        // the other flags as they were.
        holder.textView.paintFlags = if (known) {
            holder.textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }

    override fun getItemCount(): Int = items.size
}
