/*
 * Feeds a RecyclerView a list of title, source-language, target-language and request rows. Each
 * Item reports a Type2; getItemViewType returns its viewType, and onCreateViewHolder maps that
 * value back to a matching holder. onBindViewHolder passes the item to the holder's bind. Taps on
 * source, target and request rows go to the matching Listener method. setItems swaps the whole
 * list.
 */
package app.language

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.resources.DrawableIds
import app.strings.StringIds
import app.ui.binding2.FlagCardBinding
import app.ui.binding2.RequestItemBinding
import app.ui.binding2.TitleItemBinding
import io.selvotra.android.business.utils.FeatureUtils
import settings.model.AddCourseViewModel

class LanguageSelectionAdapter :
    RecyclerView.Adapter<LanguageSelectionAdapter.BaseViewHolder<in LanguageSelectionAdapter.Item, ViewBinding>> {

    val context: Context
    val listener: Listener
    private var items: List<Item>

    interface Item {
        // These values serve as RecyclerView view types and must stay unique. onCreateViewHolder
        // picks the first match.
        enum class Type2(val viewType: Int) {
            TITLE(1),
            SOURCE_LANGUAGE(2),
            TARGET_LANGUAGE(3),
            REQUEST(4)
        }

        val type: Type2
    }

    interface Listener {
        fun onTargetLanguageClick(item: TargetLanguageItem)
        fun onRequestClick()
        fun onSourceLanguageClick(item: SourceLanguageItem)
    }

    class TitleItem(
        val resId: Int,
        val params: Map<String, String>? = null
    ) : Item {
        override val type: Item.Type2
            get() = Item.Type2.TITLE
    }

    inner class TitleViewHolder(parent: ViewGroup) :
        BaseViewHolder<TitleItem, TitleItemBinding>(
            TitleItemBinding.inflate(LayoutInflater.from(context), parent, false)
        ) {
        override fun bind(item: TitleItem) {
            // params may be null; they are passed along with the resource id to the title view.
            binding.title.setXmlResource(item.resId, item.params)
        }
    }

    class SourceLanguageItem(
        val language: AddCourseViewModel.CourseData.SourceLanguage,
        val languages: List<AddCourseViewModel.CourseData.SourceLanguage>
    ) : Item {
        override val type: Item.Type2
            get() = Item.Type2.SOURCE_LANGUAGE
    }

    inner class SourceLanguageViewHolder(parent: ViewGroup) :
        BaseViewHolder<SourceLanguageItem, FlagCardBinding>(
            FlagCardBinding.inflate(LayoutInflater.from(context), parent, false)
        ) {
        /**
         * A source row always uses the selected-and-enabled background and shows the icon. The
         * divider, badge and title are always hidden.
         */
        override fun bind(item: SourceLanguageItem) {
            binding.subtitle.setLocalizedText(StringIds.languageCardSubtitle, item.language.sourceLanguage, null)
            binding.container.setBackgroundResource(DrawableIds.cardSelectedEnabled)
            binding.container.setOnClickListener { listener.onSourceLanguageClick(item) }
            binding.divider.setVisibility(View.GONE)
            binding.flag.setFlagCode(item.language.flagCode)
            binding.icon.setVisibility(View.VISIBLE)
            binding.badge.setVisibility(View.GONE)
            binding.title.setVisibility(View.GONE)
        }
    }

    class TargetLanguageItem(val language: AddCourseViewModel.CourseData.SourceLanguage.TargetCourse) : Item {
        override val type: Item.Type2
            get() = Item.Type2.TARGET_LANGUAGE

        /**
         * These flags are read only in bind, so a change shows only after the item is bound again,
         * for example through setItems.
         */
        var selected = false
        var enabled = false
    }

    inner class TargetLanguageViewHolder(parent: ViewGroup) :
        BaseViewHolder<TargetLanguageItem, FlagCardBinding>(
            FlagCardBinding.inflate(LayoutInflater.from(context), parent, false)
        ) {
        override fun bind(item: TargetLanguageItem) {
            binding.subtitle.setLocalizedText(StringIds.languageCardSubtitle, item.language.course.name, null)
            // Picks one of four backgrounds. For example, selected=true and enabled=false gives
            // cardSelected, and both false gives cardDefault.
            binding.container.setBackgroundResource(
                if (item.selected && item.enabled) DrawableIds.cardSelectedEnabled
                else if (item.selected) DrawableIds.cardSelected
                else if (item.enabled) DrawableIds.cardEnabled
                else DrawableIds.cardDefault
            )
            binding.container.setOnClickListener { listener.onTargetLanguageClick(item) }
            // The divider is shown only for rows that are not enabled.
            binding.divider.setVisibility(if (item.enabled) View.GONE else View.VISIBLE)
            binding.flag.setCoursesTableFlag(item.language.course)
            binding.icon.setVisibility(View.GONE)
            // The title is reset to GONE first, so a recycled row does not keep a title from an
            // earlier course. The code below may show it again.
            binding.title.setVisibility(View.GONE)

            // A preselected course shows the badge and never the title. Otherwise the title
            // appears only when the course's features list contains "new".
            if (item.language.preselected) {
                binding.badge.setVisibility(View.VISIBLE)
            } else {
                binding.badge.setVisibility(View.GONE)

                if (FeatureUtils.listContains(item.language.course.features, "new")) {
                    binding.title.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    class RequestItem : Item {
        override val type: Item.Type2
            get() = Item.Type2.REQUEST
    }

    inner class RequestViewHolder(parent: ViewGroup) :
        BaseViewHolder<RequestItem, RequestItemBinding>(
            RequestItemBinding.inflate(LayoutInflater.from(context), parent, false)
        ) {
        override fun bind(item: RequestItem) {
            binding.row.setOnClickListener { listener.onRequestClick() }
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
     * Replaces the list and rebinds every row, since no finer change notice is sent.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(value: List<Item>) {
        this.items = value
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Item, ViewBinding> {
        // first throws if no Type2 has this viewType. The cast holds because getItemViewType
        // reports each item's own type, so each holder only receives items of its own class.
        return Item.Type2.entries.first { it.viewType == viewType }.let { type ->
            when (type) {
                Item.Type2.TITLE -> TitleViewHolder(parent)
                Item.Type2.SOURCE_LANGUAGE -> SourceLanguageViewHolder(parent)
                Item.Type2.TARGET_LANGUAGE -> TargetLanguageViewHolder(parent)
                Item.Type2.REQUEST -> RequestViewHolder(parent)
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
