/*
 * Shows a menu list that is fixed at construction, using one row layout for every entry. Each row
 * gets a theme-resolved icon and a label, and a click hands the row's MenuItem2 to the
 * MenuListener. The VOCABULARY entry appears only if the course held by AccountManager has the
 * "vocabulary_curve" feature when the adapter is created. LEARNED_WORDS has a bind branch, but
 * init never adds it.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.Ids
import app.util.UiUtils
import app.view.binding.MenuItemBinding
import f4.StringIds
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.utils.FeatureUtils

class MenuAdapter(private val context: Context, private val listener: MenuListener) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    private val items = arrayListOf<MenuItem2>()

    /**
     * The order of adds sets the display order: WORDLIST, LAB, CALENDAR, then VOCABULARY if
     * present, then HISTORY. The feature check runs only once, so later changes to the course do
     * not alter the list.
     */
    init {
        items.add(MenuItem2(MenuItem2.MenuType.WORDLIST))
        items.add(MenuItem2(MenuItem2.MenuType.LAB))
        items.add(MenuItem2(MenuItem2.MenuType.CALENDAR))
        if(FeatureUtils.hasFeature(AccountManager.getInstance().course, "vocabulary_curve")) {
            items.add(MenuItem2(MenuItem2.MenuType.VOCABULARY))
        }
        items.add(MenuItem2(MenuItem2.MenuType.HISTORY))
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * A single view type, so every holder can show any entry.
     */
    override fun getItemViewType(position: Int) = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val binding = MenuItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return MenuViewHolder(binding)
    }

    inner class MenuViewHolder(private val binding: MenuItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MenuItem2) {
            // isAutoMirrored is set after setImageResource so that it applies to the drawable just
            // loaded. Every icon except CALENDAR is mirrored in right-to-left layouts. The safe
            // call skips the flag if no drawable was set.
            when(item.type) {
                MenuItem2.MenuType.WORDLIST -> {
                    binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.menuWordlistIcon))
                    binding.icon.drawable?.isAutoMirrored = true
                    binding.label.setXml(StringIds.menuWordlist)
                }
                MenuItem2.MenuType.HISTORY -> {
                    binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.menuHistoryIcon))
                    binding.icon.drawable?.isAutoMirrored = true
                    binding.label.setXml(StringIds.menuHistory)
                }
                MenuItem2.MenuType.LEARNED_WORDS -> {
                    binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.menuLearnedWordsIcon))
                    binding.icon.drawable?.isAutoMirrored = true
                    binding.label.setXml(StringIds.menuLearnedWords)
                }
                MenuItem2.MenuType.LAB -> {
                    binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.menuLabIcon))
                    binding.icon.drawable?.isAutoMirrored = true
                    binding.label.setXml(StringIds.menuLab)
                }
                MenuItem2.MenuType.CALENDAR -> {
                    binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.menuCalendarIcon))
                    binding.icon.drawable?.isAutoMirrored = false
                    binding.label.setXml(StringIds.menuCalendar)
                }
                MenuItem2.MenuType.VOCABULARY -> {
                    binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.menuVocabularyIcon))
                    binding.icon.drawable?.isAutoMirrored = true
                    binding.label.setXml(StringIds.menuVocabulary)
                }
            }

            // Set on each bind because recycled holders would otherwise keep the previous item.
            binding.root.setOnClickListener {
                listener.onMenuItemClick(item)
            }
        }
    }

    interface MenuListener {
        fun onMenuItemClick(item: MenuItem2)
    }

    /**
     * The enum's declaration order is not the menu order; init alone decides which entries appear
     * and where.
     */
    class MenuItem2(val type: MenuType) {
        enum class MenuType {
            WORDLIST,
            HISTORY,
            CALENDAR,
            VOCABULARY,
            LAB,
            LEARNED_WORDS
        }
    }
}
