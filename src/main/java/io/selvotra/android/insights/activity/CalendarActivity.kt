/*
 * Shows the learning calendar for the current course. Each snapshot from the view model becomes a
 * flat list: a totals header, then one item per month holding padded day cells. The month loop
 * walks back one day at a time from the end of the current month to the first of the course's
 * start month. Each day is paired with a history entry or a newly created one. The first snapshot
 * creates the adapter and layout manager, and later snapshots only replace the items.
 */
package io.selvotra.android.insights.activity

import app.insights.adapter.CalendarAdapter
import app.insights.adapter.CalendarMonthAdapter
import app.analytics2.Analytics
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding2.RecyclerToolbarBinding
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.repository.LearningTotalsProvider
import io.selvotra.android.business.repository.LearningTotalsRepository
import app.guessinput.MarkupParser
import app.model.LearningTotals
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.chrono.GregorianChronology
import app.progress.Duration
import strings.StringIds
import insights.model.CalendarViewModel

class CalendarActivity : BaseActivity() {

    private lateinit var binding: RecyclerToolbarBinding

    private val viewModel by viewModels<CalendarViewModel>()

    override fun getScreenName(): String = "Calendar"

    override fun showsNavigationIcon(): Boolean = true

    /**
     * Created on the first snapshot only; the isInitialized check in updateCalendar chooses
     * between creating it and calling updateItems.
     */
    private lateinit var adapter: CalendarAdapter

    private fun formatDuration(c: LearningTotals): String {
        // A null study time counts as zero; the Duration's hours and minutes fill the hrs and mins
        // variables of the localized template.
        val duration = Duration((c.studyTime ?: 0).toLong())

        val vars = HashMap<String, String>()
        vars["hrs"] = duration.hours.toString()
        vars["mins"] = duration.minutes.toString()

        return MarkupParser(this).parseWithVariables(getString(StringIds.calendarStudyTime), vars).toString()
    }

    private fun updateCalendar(snapshot: LearningTotalsProvider.Snapshot) {
        log.addExtra("update()")

        val chrono = GregorianChronology.getInstance()
        val today = LocalDate()
        val endDate = DateTime(snapshot.course.startedTs).toLocalDate()

        // Starts at the last day of the current month, so the whole current month is listed,
        // including days after today.
        var date = today.withDayOfMonth(chrono.dayOfMonth().getMaximumValue(today))
        // The loop includes this date, the first of the start month, so every month is complete
        // from day 1.
        val end = endDate.withDayOfMonth(1)

        val months = ArrayList<CalendarAdapter.MonthItem>()
        // Copied so matched entries can be removed. Only the head is ever compared, so the
        // matching relies on history being ordered newest first.
        val snapshotHistory = ArrayList(snapshot.history)

        // collect one item per day, newest first, grouped by month
        while (!date.isBefore(end)) {
            val hd = if (snapshotHistory.size > 0) {
                if (LocalDate(snapshotHistory[0].ts) == date) {
                    snapshotHistory.removeAt(0)
                } else {
                    LearningTotalsRepository.createHistoryDay(date)
                }
            } else {
                LearningTotalsRepository.createHistoryDay(date)
            }

            // Months are keyed by their first day; because dates descend, a new MonthItem starts
            // exactly when the month changes.
            val d = date.withDayOfMonth(1)
            val ld = if (months.size > 0) months[months.size - 1] else null

            if (ld == null || ld.month != d) {
                val item = CalendarAdapter.MonthItem(d, ArrayList())
                item.days.add(CalendarMonthAdapter.DayItem(hd, date))
                months.add(item)
            } else {
                ld.days.add(CalendarMonthAdapter.DayItem(hd, date))
            }

            date = date.minusDays(1)
        }

        // fill up with empty items to create correct months
        val items = ArrayList<Any>()
        for (m in months) {
            // Days are collected newest first; after reversing, index 0 is always day 1 of the
            // month.
            m.days.reverse()
            val firstItem = m.days[0] as CalendarMonthAdapter.DayItem

            // Joda's dayOfWeek runs from Monday=1 to Sunday=7, so a month starting on a Wednesday
            // gets 2 empty cells and a Monday start gets none.
            val prepend = firstItem.date.dayOfWeek - 1
            for (i in 0 until prepend) {
                m.days.add(0, CalendarMonthAdapter.EmptyItem())
            }

            items.add(m)
        }

        val totals = snapshot.learningTotals

        val totalDaysLearned = totals.totalDaysLearned ?: 0
        val consecutiveDaysLearned = totals.consecutiveDaysLearned ?: 0
        val completedUnits = totals.allUnits?.completedUnits ?: 0
        val duration = formatDuration(totals)

        // The header sits at index 0; with the reversed layout it is drawn at the bottom, with the
        // newest month just above it.
        items.add(0, CalendarAdapter.ButtonsItem(totalDaysLearned,
                consecutiveDaysLearned,
                completedUnits,
                duration))

        if (::adapter.isInitialized) {
            adapter.updateItems(items)
        } else {
            // The listener captures endDate and today from the snapshot that created the adapter;
            // later snapshots keep those values.
            adapter = CalendarAdapter(this,
                    snapshot.course,
                    items,
                    object : CalendarMonthAdapter.OnDayClickListener {
                        override fun onDayClick(item: CalendarMonthAdapter.CalendarItem) {
                            log.addExtra("onItemClicked()")

                            // Only real days open the day pager; EmptyItem padding cells do
                            // nothing.
                            if (item is CalendarMonthAdapter.DayItem) {
                                val intent = Intent(this@CalendarActivity, CalendarDayActivity::class.java)
                                // Passes the course start, today and the tapped day as yyyy-MM-dd
                                // strings, which CalendarDayActivity parses back with LocalDate.
                                intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CALENDAR_START_DATE", endDate.toString())
                                intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CALENDAR_END_DATE", today.toString())
                                intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CALENDAR_CURRENT_DATE", item.date.toString())
                                startActivity(intent)

                                // Replacing the dashes makes the label read yyyy_MM_dd.
                                Analytics.trackEvent("calendar_view", "click", item.date.toString().replace("-", "_"))
                            }
                        }
                    }
            )

            binding.recyclerView.adapter = adapter

            val manager = LinearLayoutManager(this)

            // Reverse layout places item 0 at the bottom and shows that end first, so the header
            // and current month are visible on open.
            manager.reverseLayout = true

            binding.recyclerView.layoutManager = manager
        }
    }

    override fun onStarted() {
        super.onStarted()

        // The label is the caller's context extra, or null if none was put in the intent.
        Analytics.trackEvent("calendar_view",
                "open",
                intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CONTEXT"))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = RecyclerToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each emitted snapshot rebuilds the whole item list.
        viewModel.uiState.observe(this) { snapshot ->
            updateCalendar(snapshot)
        }
    }
}
