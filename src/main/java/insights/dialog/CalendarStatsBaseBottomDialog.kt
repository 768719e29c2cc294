/*
 * Base dialog that looks up, once in onCreate, the HistoryDay of the current course for a date
 * passed as a string argument. Subclasses can then read day when they build their views.
 */
package insights.dialog

import android.os.Bundle
import app.model.HistoryDay
import app.dialog.BaseBottomSheetDialog
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.LearningTotalsCompat
import org.joda.time.LocalDate

open class CalendarStatsBaseBottomDialog : BaseBottomSheetDialog() {

    /**
     * Set only in onCreate, so reading it earlier throws because it is lateinit.
     */
    lateinit var day: HistoryDay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val course = AccountManager.getInstance().course

        // Without arguments the date is null, which LocalDate treats as today
        day = LearningTotalsCompat.getHistoryDayForTime(course, LocalDate(arguments?.getString("io.selvotra.android.calendar.CalendarStatsBaseBottomDialog.EXTRA_CURRENT_DATE")))
    }

    companion object {
    }

}
