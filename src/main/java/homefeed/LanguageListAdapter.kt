/*
 * Lists section titles and selectable languages in one list, each row drawn by a holder that
 * matches its item kind. Each item reports its own ItemType, whose value becomes the view type,
 * and onCreateViewHolder maps that number back to the holder for that kind. Binding passes the
 * item at the row's position to its holder, and tapping a language row reports that item to the
 * listener.
 */
package homefeed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.binding2.FlagItemBinding
import app.databinding2.SingleTextBinding
import registration.model.ChooseLanguageViewModel.LanguageList

class LanguageListAdapter(
    val context: Context,
    private var items: List<ListItem>,
    val listener: OnLanguageSelectedListener,
) : RecyclerView.Adapter<LanguageListAdapter.BindingViewHolder<in LanguageListAdapter.ListItem, ViewBinding>>() {

    interface OnLanguageSelectedListener {
        fun onLanguageSelected(language: LanguageItem)
    }

    class TitleItem(val xmlRes: Int) : ListItem {

        override val type: ListItem.ItemType
            get() = ListItem.ItemType.TITLE
    }

    class LanguageItem(
        val languageName: String,
        val language: LanguageList.SourceLanguage,
    ) : ListItem {

        override val type: ListItem.ItemType
            get() = ListItem.ItemType.LANGUAGE
    }

    /**
     * Each subclass inflates its own binding and fills it from one kind of item.
     */
    abstract class BindingViewHolder<T: ListItem, R: ViewBinding>(
        val binding: R,
    ): RecyclerView.ViewHolder(binding.root) {

        abstract fun bind(item: T)
    }

    inner class TitleViewHolder(
        parent: ViewGroup,
    ): BindingViewHolder<TitleItem, SingleTextBinding>(
        SingleTextBinding
            .inflate(LayoutInflater.from(context), parent, false)
    ) {

        override fun bind(item: TitleItem) {
            binding.name.setXml(item.xmlRes)
        }
    }

    inner class LanguageViewHolder(
        parent: ViewGroup,
    ): BindingViewHolder<LanguageItem, FlagItemBinding>(
        FlagItemBinding
            .inflate(LayoutInflater.from(context), parent, false)
    ) {

        override fun bind(item: LanguageItem) {
            binding.label.text = item.languageName
            binding.rowOne.setOnClickListener {
                listener.onLanguageSelected(item)
            }
            binding.flag.setFlagCode(item.language.flagCode)
            // GONE removes the mark's space entirely when the language is not selected.
            binding.icon.visibility = if (item.language.isSelected) View.VISIBLE else View.GONE
        }
    }

    interface ListItem {

        /**
         * These numbers are used as RecyclerView view types, so each must be unique for the lookup
         * in onCreateViewHolder to return the right holder.
         */
        enum class ItemType(val value: Int) {
            TITLE(1),
            LANGUAGE(2)
        }

        val type: ItemType
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<in ListItem, ViewBinding>,
        position: Int,
    ) {
        // Works only if the holder kind matches the item at this position. This holds because the
        // view type is taken from that same item.
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // A title gives 1 and a language gives 2.
        return items[position].type.value
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BindingViewHolder<ListItem, ViewBinding> {
        // first throws if no ItemType has this value. Only values produced by getItemViewType
        // reach here.
        return when (ListItem.ItemType.values().first { it.value == viewType }) {
            ListItem.ItemType.TITLE -> TitleViewHolder(parent)
            // The cast lets onBindViewHolder pass any ListItem to bind.
            ListItem.ItemType.LANGUAGE -> LanguageViewHolder(parent)
        } as BindingViewHolder<ListItem, ViewBinding>
    }
}
