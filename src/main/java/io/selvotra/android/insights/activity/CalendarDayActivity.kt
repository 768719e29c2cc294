/*
 * Pages through single calendar days, one CalendarDayFragment each, between two dates passed in
 * the intent, opening on the tapped date. The dates arrive as ISO strings, and a page index is the
 * day offset from the start date.
 */
package io.selvotra.android.insights.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import t5.CalendarDayFragment
import app.data.Course
import app.binding2.ViewPagerToolbarBinding
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.AccountManager
import org.joda.time.Days
import org.joda.time.LocalDate

class CalendarDayActivity : BaseActivity() {

    private lateinit var binding: ViewPagerToolbarBinding

    private lateinit var course: Course

    override fun getScreenName(): String = "Calendar"

    override fun showsNavigationIcon(): Boolean = true

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ViewPagerToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If there is no current course, finish() is requested.
        AccountManager.getInstance().course?.also {
            course = it
        } ?: run {
            finish()
        }

        val currentDate = LocalDate(intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CALENDAR_CURRENT_DATE"))
        val startDate = LocalDate(intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CALENDAR_START_DATE"))
        val endDate = LocalDate(intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CALENDAR_END_DATE"))

        val adapter = DayPagerAdapter(this,
                startDate,
                endDate)

        binding.viewPager.adapter = adapter
        // The page is the day offset from the start, so a current date 5 days after the start
        // opens page 5, without animation.
        binding.viewPager.setCurrentItem(Days.daysBetween(startDate,
                currentDate).days,
                false)
    }

    inner class DayPagerAdapter(activity: BaseActivity,
                                private val startDate: LocalDate,
                                private val endDate: LocalDate) : FragmentStateAdapter(activity) {

        /**
         * Both ends are included: a start and end 10 days apart give 11 pages, the last being
         * endDate.
         */
        private val dayCount: Int = Days.daysBetween(startDate, endDate).days + 1

        init {
            log.addExtra("start: " + startDate + ", end: " + endDate + ", days: " + dayCount)
        }

        override fun createFragment(position: Int): Fragment {
            val fragment = CalendarDayFragment()
            val extra = Bundle()
            // A page's date is startDate plus its position, the inverse of the offset used by
            // setCurrentItem.
            extra.putString("io.selvotra.android.calendar.CalendarDayFragment.EXTRA_CURRENT_DATE", startDate.plusDays(position).toString())
            // Reads the outer activity's course, which is why this adapter is an inner class.
            extra.putString("io.selvotra.android.calendar.CalendarDayFragment.EXTRA_COURSE_UUID", course.uuid)
            fragment.arguments = extra

            return fragment
        }

        override fun getItemCount() = dayCount
    }
}
