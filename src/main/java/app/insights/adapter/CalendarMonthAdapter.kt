/*
 * Fills one month's grid. Each cell is either an EmptyItem, which is hidden, or a DayItem showing
 * the day number, a mark for today and a status icon. Days after today or before the course's
 * start date are disabled, with the icon hidden. Other days get an icon picked from their count of
 * done units and their set-completed awards. updateItems must be called before the grid lays out,
 * since items starts unset.
 */
package app.insights.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.Course
import app.model.HistoryDay
import app.progress.DailyGoalItems
import app.resources.Ids
import app.util.UiUtils
import databinding.DayBinding
import io.selvotra.android.business.data.AwardUtilsCompat
import io.selvotra.android.business.repository.ProgressRepository
import org.joda.time.DateTime
import org.joda.time.LocalDate

class CalendarMonthAdapter constructor(
    private val context: Context,
    course: Course,
    val listener: OnDayClickListener
) : RecyclerView.Adapter<CalendarMonthAdapter.DayViewHolder>() {
    /**
     * Captured once, so an adapter kept past midnight still treats the old date as today.
     */
    private val today = LocalDate()
    /**
     * Joda converts the start timestamp using the device's default time zone.
     */
    private val courseStart = DateTime(course.startedTs).toLocalDate()
    /**
     * Reading this before updateItems throws UninitializedPropertyAccessException, e.g. from
     * getItemCount.
     */
    private lateinit var items: ArrayList<CalendarItem>

    interface CalendarItem

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateItems(items: ArrayList<CalendarItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(DayBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    interface OnDayClickListener {
        fun onDayClick(item: CalendarItem)
    }

    inner class DayViewHolder(private val binding: DayBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CalendarItem) {
            binding.root.setOnClickListener { listener.onDayClick(item) }
            // Each branch sets visibility explicitly, because a recycled holder keeps the state
            // left by its previous item.
            if (item is EmptyItem) {
                binding.root.setVisibility(View.GONE)
            } else if (item is DayItem) {
                binding.root.setVisibility(View.VISIBLE)
                binding.dayText.setText(item.date.dayOfMonth.toString())
                if (item.date == today) {
                    binding.todayMarker.setVisibility(View.VISIBLE)
                    binding.dayText.setTextColor(
                        UiUtils.resolveThemeColor(
                            context,
                            Ids.TODAY_TEXT_COLOR
                        )
                    )
                } else {
                    binding.todayMarker.setVisibility(View.GONE)
                    binding.dayText.setTextColor(
                        UiUtils.resolveThemeColor(
                            context,
                            Ids.DAY_TEXT_COLOR
                        )
                    )
                }
                // Both ends are inclusive: with a start on the 10th and today the 20th, days 10 to
                // 20 are active and the rest are disabled.
                if (item.date.isAfter(today) || item.date.isBefore(courseStart)) {
                    binding.statusImage.setImageResource(
                        UiUtils.resolveAttributeResourceId(
                            context,
                            Ids.INACTIVE_DAY_ICON
                        )
                    )
                    binding.statusImage.setVisibility(View.INVISIBLE)
                    // A disabled root does not deliver the click set above.
                    binding.root.setEnabled(false)
                } else {
                    binding.statusImage.setVisibility(View.VISIBLE)
                    binding.root.setEnabled(true)
                    val allWords = item.day.allUnits
                    // A day with no allUnits counts as zero done.
                    val done = allWords?.done ?: 0
                    val status = AwardUtilsCompat.getAwardCountAt(
                        ProgressRepository.Award.SET_COMPLETED,
                        item.day
                    )
                    val imageRes: Int = DailyGoalItems.iconRes(
                        done,
                        status,
                        false
                    )
                    // The value from iconRes is treated as a theme attribute and resolved to a
                    // drawable for the current theme.
                    binding.statusImage.setImageResource(
                        UiUtils.resolveAttributeResourceId(
                            context,
                            imageRes
                        )
                    )
                }
            }
        }
    }

    /**
     * date is the cell's calendar date; day holds the progress history read to pick the status
     * icon.
     */
    class DayItem(val day: HistoryDay, val date: LocalDate) : CalendarItem

    class EmptyItem : CalendarItem
}
