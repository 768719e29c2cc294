/*
 * Shows a bottom sheet with a close button and a word count read from the EXTRA_WORDS argument;
 * theming, expansion and screen tracking come from BaseBottomSheetDialog.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.TotalWordsBinding

class TotalWordsBottomDialog : BaseBottomSheetDialog() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val binding = TotalWordsBinding.inflate(inflater, container, false)

    binding.closeButton.setOnClickListener {
      dismiss()
    }

    // A missing key reads as 0.
    binding.wordCount.text = arguments?.getInt(EXTRA_WORDS).toString()

    return binding.root
  }

  companion object {
    private const val EXTRA_WORDS = "io.selvotra.android.base.dialog.TotalWordsBottomDialog.EXTRA_WORDS"
  }
}
