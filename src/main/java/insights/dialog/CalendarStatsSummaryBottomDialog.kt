/*
 * Shows three correctness percentages for the day loaded by the base class: all units in the
 * subtitle, new units in the title and repeated units in the value text. Each block repeats the
 * same guarded calculation. It relies on onCreate having set day before onCreateView runs.
 */
package insights.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.CardTextBinding
import app.util.UiUtilsK

class CalendarStatsSummaryBottomDialog : CalendarStatsBaseBottomDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CardTextBinding.inflate(inflater, container, false)

        binding.icon.setOnClickListener { dismiss() }

        run {
            val units = day.allUnits
            // Integer division truncates, so 2 correct out of 3 gives 66. A null group or a zero
            // total shows 0 instead of dividing by zero.
            val prc = if (units != null && units.total > 0) units.correct * 100 / units.total else 0

            binding.subtitleText.text = UiUtilsK.formatPercent(baseActivity, prc)
        }

        run {
            val units = day.newUnits
            val prc = if (units != null && units.total > 0) units.correct * 100 / units.total else 0

            binding.titleText.text = UiUtilsK.formatPercent(baseActivity, prc)
        }

        run {
            val units = day.repeatUnits
            val prc = if (units != null && units.total > 0) units.correct * 100 / units.total else 0

            binding.valueText.text = UiUtilsK.formatPercent(baseActivity, prc)
        }

        return binding.root
    }

}
