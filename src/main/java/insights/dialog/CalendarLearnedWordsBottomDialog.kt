/*
 * Shows a bottom sheet with three counts taken from the fragment arguments: positive flips,
 * negative flips and the learned-word total derived from them. requireArguments throws if the
 * dialog was created without a bundle. A missing key reads as 0 through getInt.
 */
package insights.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.CalendarLearnedWordsBinding
import app.dialog.BaseBottomSheetDialog
import app.util.UiUtilsK

class CalendarLearnedWordsBottomDialog : BaseBottomSheetDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CalendarLearnedWordsBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }

        val positiveFlips = requireArguments().getInt("io.selvotra.android.insights.dialog.CalendarLearnedWordsBottomDialog.Extras.POSITIVE_FLIPS")
        val negativeFlips = requireArguments().getInt("io.selvotra.android.insights.dialog.CalendarLearnedWordsBottomDialog.Extras.NEGATIVE_FLIPS")

        // Learned words is the net of the two counts, so 12 positive and 5 negative flips show 7.
        // The value goes negative when negative flips exceed positive ones.
        binding.learnedWordsText.text = UiUtilsK.formatInt(positiveFlips - negativeFlips)
        binding.positiveFlipsText.text = UiUtilsK.formatInt(positiveFlips)
        binding.negativeFlipsText.text = UiUtilsK.formatInt(negativeFlips)

        return binding.root
    }
}
