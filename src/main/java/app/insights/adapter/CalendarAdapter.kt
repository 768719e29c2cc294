/*
 * Drives a vertical calendar list whose rows are either a month block or a block of stats buttons,
 * chosen by the runtime class of each entry. Each month row holds its own seven-column grid backed
 * by a CalendarMonthAdapter. The day-click listener passed in here is handed down to every grid.
 * updateItems swaps the whole list and redraws everything.
 */
package app.insights.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.Course
import app.resources.DrawableIds
import databinding.ButtonsBinding
import databinding.MonthBinding
import app.dialog.SimpleStatsBottomDialog
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.view.SelvotraTextView
import org.joda.time.LocalDate
import strings.StringIds

class CalendarAdapter constructor(
    private val activity: BaseActivity,
    private val course: Course,
    private var items: List<Any>,
    val listener: CalendarMonthAdapter.OnDayClickListener
) : RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any other entry type yields -1, which onCreateViewHolder rejects by throwing.
        return when (items[position]) {
            is MonthItem -> VIEW_TYPE_MONTH
            is ButtonsItem -> VIEW_TYPE_BUTTONS
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        when (holder) {
            is MonthViewHolder -> holder.bind(items[position] as MonthItem)
            is ButtonsViewHolder -> holder.bind(items[position] as ButtonsItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        return when (viewType) {
            VIEW_TYPE_MONTH -> MonthViewHolder(
                MonthBinding.inflate(
                    LayoutInflater.from(activity),
                    parent,
                    false
                )
            )
            VIEW_TYPE_BUTTONS -> ButtonsViewHolder(
                ButtonsBinding.inflate(
                    LayoutInflater.from(activity),
                    parent, false
                )
            )
            else -> throw NullPointerException()
        }
    }

    /**
     * The given list is kept as is, not copied, so later changes to it alter what the adapter
     * shows.
     */
    fun updateItems(items: ArrayList<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    open class CalendarViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class MonthViewHolder(private val binding: MonthBinding) : CalendarViewHolder(binding.root) {
        /**
         * The grid and its nested adapter are made once per holder and reused across recycling;
         * bind only swaps the day list.
         */
        init {
            binding.daysGrid.setLayoutManager(GridLayoutManager(activity, 7))
            binding.daysGrid.setAdapter(CalendarMonthAdapter(activity, course, listener))
        }

        fun bind(item: MonthItem) {
            // The argument is the month number as text, e.g. "3" for March.
            binding.monthTitle.setLocalizedText(
                StringIds.MONTH_TITLE,
                item.month.monthOfYear.toString(), null
            )
            (binding.daysGrid.getAdapter() as CalendarMonthAdapter).updateItems(item.days)
        }
    }

    inner class ButtonsViewHolder(private val binding: ButtonsBinding) :
        CalendarViewHolder(binding.root) {
        fun bind(item: ButtonsItem) {
            binding.lessonsCountText.setText(item.lessonsCount.toString())
            binding.wordsCountText.setText(item.wordsCount.toString())
            val map = HashMap<String, String>()
            // The map supplies the current_streak_days value to the STREAK_DAYS text.
            map["current_streak_days"] = item.streakDays.toString()
            (binding.streakTrackView as SelvotraTextView).setXmlResource(
                StringIds.STREAK_DAYS,
                map
            )
            binding.timeText.setText(item.timeText)
            // Listeners are reassigned on each bind, so a recycled holder opens the dialog with
            // the counts of the item it now shows.
            binding.lessonsButton.setOnClickListener {
                SimpleStatsBottomDialog.show(
                    activity.supportFragmentManager,
                    StringIds.LESSONS_LABEL,
                    StringIds.LESSONS_DESCRIPTION,
                    StringIds.LESSONS_LABEL,
                    0,
                    DrawableIds.LESSONS_ICON,
                    item.lessonsCount
                )
            }
            binding.streakButton.setOnClickListener {
                SimpleStatsBottomDialog.show(
                    activity.supportFragmentManager,
                    StringIds.STREAK_LABEL,
                    StringIds.STREAK_DESCRIPTION,
                    StringIds.STREAK_LABEL,
                    0,
                    DrawableIds.STREAK_ICON,
                    item.streakDays
                )
            }
        }
    }

    /**
     * One row of the outer list; days is the cell list handed to the nested grid on bind.
     */
    class MonthItem(val month: LocalDate, val days: ArrayList<CalendarMonthAdapter.CalendarItem>)

    /**
     * Counts shown in the stats row; lessonsCount and streakDays also feed the two dialogs.
     */
    class ButtonsItem(
        val lessonsCount: Int,
        val streakDays: Int,
        val wordsCount: Int,
        val timeText: String
    )

    companion object {
        /**
         * These view-type values only have to differ, and getItemViewType and onCreateViewHolder
         * must use the same pair.
         */
        private const val VIEW_TYPE_MONTH = 0
        private const val VIEW_TYPE_BUTTONS = 1
    }
}
