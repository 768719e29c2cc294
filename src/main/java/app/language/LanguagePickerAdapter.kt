/*
 * Feeds a RecyclerView a fixed list that mixes title rows and language rows. Each Item reports a
 * Type2, and getItemViewType returns that type's viewType. onCreateViewHolder maps the viewType
 * back to a matching holder, and onBindViewHolder hands the item to that holder's bind. Taps on a
 * language row go to the listener. The list is set only in the constructor.
 */
package app.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.binding2.FlagItemBinding
import app.ui.binding2.XmlItemBinding
import settings.model.AddCourseViewModel

class LanguagePickerAdapter :
    RecyclerView.Adapter<LanguagePickerAdapter.BaseViewHolder<in LanguagePickerAdapter.Item, ViewBinding>> {

    val context: Context
    val listener: Listener
    private var items: List<Item>

    interface Item {
        // These values serve as view types and must stay unique, because onCreateViewHolder takes
        // the first match.
        enum class Type2(val viewType: Int) {
            TITLE(1),
            LANGUAGE(2)
        }

        val type: Type2
    }

    interface Listener {
        fun onLanguageClick(item: LanguageItem)
    }

    class TitleItem(
        val titleResId: Int
    ) : Item {
        override val type: Item.Type2
            get() = Item.Type2.TITLE
    }

    /**
     * Inner so it can inflate with the adapter's context. attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    inner class TitleViewHolder(parent: ViewGroup) :
        BaseViewHolder<TitleItem, XmlItemBinding>(
            XmlItemBinding.inflate(LayoutInflater.from(context), parent, false)
        ) {
        override fun bind(item: TitleItem) {
            binding.xml.setXml(item.titleResId)
        }
    }

    class LanguageItem(
        val languageName: String,
        val language: AddCourseViewModel.CourseData.SourceLanguage
    ) : Item {
        override val type: Item.Type2
            get() = Item.Type2.LANGUAGE
    }

    inner class LanguageViewHolder(parent: ViewGroup) :
        BaseViewHolder<LanguageItem, FlagItemBinding>(
            FlagItemBinding.inflate(LayoutInflater.from(context), parent, false)
        ) {
        override fun bind(item: LanguageItem) {
            binding.label.setText(item.languageName)
            binding.rowOne.setOnClickListener { listener.onLanguageClick(item) }
            binding.flag.setFlagCode(item.language.flagCode)
            // The icon is shown only for an active language. Both branches set visibility, so a
            // recycled row does not keep an earlier state.
            binding.icon.visibility = if (item.language.isActive) View.VISIBLE else View.GONE
        }
    }

    constructor(
        context: Context,
        items: List<Item>,
        listener: Listener
    ) {
        this.context = context
        this.listener = listener
        this.items = items
    }

    /**
     * first throws if no Type2 has this viewType. The cast lets onBindViewHolder pass any Item. It
     * holds because getItemViewType reports each item's own type, so a TITLE item only reaches a
     * TitleViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Item, ViewBinding> {
        return Item.Type2.entries.first { it.viewType == viewType }.let { type ->
            when (type) {
                Item.Type2.TITLE -> TitleViewHolder(parent)
                Item.Type2.LANGUAGE -> LanguageViewHolder(parent)
            }
        } as BaseViewHolder<Item, ViewBinding>
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<in Item, ViewBinding>,
        position: Int
    ) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.viewType
    }

    abstract class BaseViewHolder<T : Item, R : ViewBinding>(
        val binding: R
    ) : RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(item: T)
    }
}
