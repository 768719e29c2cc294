/*
 * Lists the courses held by a shared selection state and lets a tap pick one. Each bind and each
 * item count read state.courses() afresh, so the rows follow whatever the state holds. A tap calls
 * state.pick and then rebinds every row, because a pick can change which other row shows its icon.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.FlagItemBinding
import viewmodel.LanguageSelectionViewModel.CourseSelectionState

/**
 * The partner onboarding's course rows, one a course with its flag; a tap picks the course, which
 * then shows the check icon.
 */
class CourseListAdapter(
    private val context: Context,
    private val state: CourseSelectionState
) : RecyclerView.Adapter<CourseListAdapter.RowViewHolder>() {

    inner class RowViewHolder(val binding: FlagItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        return RowViewHolder(FlagItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val item = state.courses()[position]
        holder.binding.label.text = item.course.name
        holder.binding.flag.setCoursesTableFlag(item.course)
        // GONE rather than INVISIBLE, so unselected rows keep no space for the icon.
        holder.binding.icon.visibility = if (item.isSelected()) View.VISIBLE else View.GONE
        holder.binding.rowOne.setOnClickListener {
            state.pick(item)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = state.courses().size
}
