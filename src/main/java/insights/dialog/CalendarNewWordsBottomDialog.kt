/*
 * Shows a bottom sheet that splits learning units into correct, incorrect and total, using two
 * ints from the fragment arguments. requireArguments throws when no bundle was set, and an absent
 * key reads as 0.
 */
package insights.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.CalendarNewWordsBinding
import app.dialog.BaseBottomSheetDialog
import app.util.UiUtilsK

class CalendarNewWordsBottomDialog : BaseBottomSheetDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CalendarNewWordsBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }

        val totalLearningUnits = requireArguments().getInt("io.selvotra.android.insights.dialog.CalendarNewWordsBottomDialog.Extras.TOTAL_UNITS")
        val correctLearningUnits = requireArguments().getInt("io.selvotra.android.insights.dialog.CalendarNewWordsBottomDialog.Extras.CORRECT_UNITS")

        binding.correctUnitsText.text = UiUtilsK.formatInt(correctLearningUnits)
        // Incorrect units are derived here rather than passed in, so 20 total with 14 correct
        // shows 6. Nothing stops the result going negative if correct exceeds total.
        binding.incorrectUnitsText.text = UiUtilsK.formatInt(totalLearningUnits - correctLearningUnits)
        binding.totalUnitsText.text = UiUtilsK.formatInt(totalLearningUnits)

        return binding.root
    }
}
