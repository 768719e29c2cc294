/*
 * Fills the course picker list from a fixed list of header and course items. onCreateViewHolder
 * inflates the same row layout for every position, and onBindViewHolder hands the item to the
 * holder's bind. bind shows a header as a label only, and a course as a label, a flag and a check
 * icon that appears only when the course is selected. Tapping a course row calls the listener with
 * that item.
 */
package app.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.FlagItemBinding
import settings.model.ChangeCourseViewModel.CourseItem

/**
 * The course picker's rows: a header, then one row a course with its flag; the selected course
 * shows the check icon. A click on a course row goes to the listener.
 */
class CourseListAdapter(
    val context: Context,
    private val items: List<Item>,
    val listener: CourseClickListener
) : RecyclerView.Adapter<CourseListAdapter.RowViewHolder>() {

    interface Item

    interface CourseClickListener {
        fun onCourseClick(item: CourseEntryItem)
    }

    class CourseHeaderItem(val titleResId: Int) : Item

    class CourseEntryItem(val courseItem: CourseItem) : Item

    inner class RowViewHolder(val binding: FlagItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Item) {
            // Rows are recycled, so any listener left from an earlier course row is removed first;
            // header rows thus stay unclickable.
            binding.rowOne.setOnClickListener(null)
            if (item is CourseEntryItem) {
                val course = item.courseItem.course
                binding.label.text = course.name
                binding.flag.visibility = View.VISIBLE
                binding.flag.setCourseFlag(course)
                // Visibility is set on every bind so a recycled row never keeps a check from
                // another course.
                binding.icon.visibility = if (item.courseItem.isSelected()) View.VISIBLE else View.GONE
                binding.rowOne.setOnClickListener { listener.onCourseClick(item) }
            } else if (item is CourseHeaderItem) {
                // An item of any other Item type matches neither branch and leaves the row's views
                // as the previous bind set them.
                binding.label.setXml(item.titleResId)
                binding.flag.visibility = View.GONE
                binding.icon.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        // viewType is ignored; headers and courses share one layout and differ only in what bind
        // shows or hides.
        return RowViewHolder(FlagItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
