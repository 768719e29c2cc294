/*
 * Shows a bottom sheet with a word count read from its arguments, a close button and a learn
 * button that opens the learn screen and then closes the sheet.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import common.IntentFactory
import app.databinding.RepeatWordsPopupBinding

class RepeatWordsPopup : BaseBottomSheetDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = RepeatWordsPopupBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }
        binding.learnButton.setOnClickListener {
            // The learn screen opens before dismiss() runs.
            startActivity(IntentFactory.create(baseActivity, "io.selvotra.android.learn.activity.LearnActivity"))
            dismiss()
        }
        // If the key is absent getInt yields 0, so "0" is shown; with no arguments bundle at all
        // the null result prints as "null".
        binding.wordsText.text =
            arguments?.getInt("io.selvotra.android.base.dialog.RepeatWordsBottomDialog.EXTRA_WORDS").toString()
        return binding.root
    }

    companion object
}
