/*
 * Shows one row per text source of a course, each row holding a horizontal list of that source's
 * texts. populateItems turns the CourseTexts map into CategoryItem rows and redraws the whole
 * list. It is called from init, so items is filled before RecyclerView asks for a count or a bind.
 * Each row reuses its nested TextItemAdapter, and the same listener is passed down, so text clicks
 * and category clicks reach one receiver.
 */
package hub.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.Course
import app.databinding4.ItemCategoryBinding
import app.localization.StringIds
import hub.adapter.TextItemAdapter.TextItemListener
import io.selvotra.android.business.model.CourseText.TextSource
import texts.model.TextContentViewModel.CourseTexts
import texts.model.TextContentViewModel.TextWithStatus

class CourseCategoryAdapter(
    private val context: Context,
    data: CourseTexts,
    private val showIcons: Boolean,
    private val listener: CategoryListener
) : RecyclerView.Adapter<CourseCategoryAdapter.CategoryViewHolder>() {
    /**
     * Declared before init, which fills it; reading it before populateItems has run would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var items: List<CategoryItem>

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = 0

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(ItemCategoryBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    fun populateItems(data: CourseTexts) {
        // One row per map entry, in the map's iteration order. For example, two sources with three
        // texts each give two rows; an empty map gives no rows.
        items = data.texts.map {
            CategoryItem(
                data.course,
                it.key,
                it.value
            )
        }
        // The list is replaced wholesale, so every row is redrawn rather than diffed.
        notifyDataSetChanged()
    }

    init {
        populateItems(data)
    }

    class CategoryItem(
        val course: Course,
        val source: TextSource,
        val texts: List<TextWithStatus>
    )

    interface CategoryListener : TextItemListener {
        fun onCategoryClick(category: CategoryItem)
    }

    inner class CategoryViewHolder(private val binding: ItemCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(category: CategoryItem) {
            if (showIcons) {
                binding.icon.visibility = View.VISIBLE
                binding.iconBackground.visibility = View.VISIBLE
            } else {
                binding.icon.visibility = View.GONE
                binding.iconBackground.visibility = View.GONE
            }

            // Recycled holders keep their layout manager, so it is created only on the first bind
            // of each holder.
            if (binding.textsList.layoutManager == null) {
                binding.textsList.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            }

            // A recycled row keeps its nested adapter and only swaps its items; the cast relies on
            // nothing but TextItemAdapter ever being set here.
            binding.textsList.adapter.let {
                if (it == null) {
                    binding.textsList.adapter = TextItemAdapter(context, category.texts, listener)
                } else {
                    (it as TextItemAdapter).setItems(category.texts)
                }
            }

            binding.title.setLocalizedText(StringIds.textCategoryTitle, category.source.source, null)

            // The click handler is set again on each bind, so it reports the category now shown
            // rather than the one shown before recycling.
            binding.openCategoryButton.setOnClickListener {
                listener.onCategoryClick(category)
            }
        }
    }
}
