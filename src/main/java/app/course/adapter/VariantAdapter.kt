/*
 * Shows a list of course variations in a RecyclerView, each row showing the variation's name and,
 * when one can be resolved, its icon. onCreateViewHolder inflates a row, onBindViewHolder fills it
 * from the items list by position, and a tap on the row's click area hands the bound item to the
 * listener given at construction.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.data.Course
import app.model.Variation
import app.util.VariationUtils
import app.view.binding.VariantItemBinding

class VariantAdapter(
    private val context: Context,
    private val items: ArrayList<CourseVariantItem>,
    private val listener: OnVariantClickListener
) : RecyclerView.Adapter<VariantAdapter.VariantViewHolder>() {

    inner class VariantViewHolder(
        private val binding: VariantItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This runs again whenever a recycled holder is rebound, so the click listener and icon
         * visibility are set on every call; the else branch hides the icon so a reused row never
         * keeps the previous item's image.
         */
        fun bind(item: CourseVariantItem) {
            binding.nameText.text = item.variation.name

            binding.clickArea.setOnClickListener {
                dispatchClick(item, it)
            }

            // A null result means no icon resource was found for this variation, which selects the
            // hidden-icon branch below.
            val iconId = VariationUtils.resolveResourceId(context, item.variation.icon, false)

            if (iconId != null) {
                binding.iconImage.isVisible = true
                binding.iconImage.setImageResource(iconId)
            } else {
                binding.iconImage.isGone = true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VariantViewHolder {
        val binding = VariantItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return VariantViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VariantViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every row uses the same layout, so a single view type, 0, is reported for all positions.
     */
    override fun getItemViewType(position: Int): Int = 0

    private fun dispatchClick(item: CourseVariantItem, view: View) {
        listener.onVariantClick(item)
    }

    /**
     * Carries the course together with the variation, so the click listener receives both from one
     * object.
     */
    class CourseVariantItem(
        val course: Course,
        val variation: Variation
    )

    interface OnVariantClickListener {
        fun onVariantClick(item: CourseVariantItem)
    }
}
