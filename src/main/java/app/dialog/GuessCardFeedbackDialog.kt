/*
 * Collects a free-text problem report for one chosen list item inside the BindingDialogFragment
 * shell. The arguments carry the item's index and string, which are shown in a ReportItemView. On
 * submit, the item string and the typed text go to the host ReportProblemActivity.
 */
package app.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import app.databinding.TranslationViewBinding
import app.strings.StringIds
import io.selvotra.android.base.activity.ReportProblemActivity
import io.selvotra.android.base.view.ReportItemView

class GuessCardFeedbackDialog : BindingDialogFragment() {

  override val titleRes: Int
    get() = StringIds.guessCardFeedbackTitle

  override val messageRes: Int
    get() = StringIds.guessCardFeedbackMessage

  lateinit var binding: TranslationViewBinding

  override fun createContentView(inflater: LayoutInflater): View {
    binding = TranslationViewBinding.inflate(inflater)

    // Both arguments must be present: with no arguments bundle or no item string the !! throws,
    // while a missing index reads as 0.
    val stringIndex = arguments?.getInt(EXTRA_LIST_KEY)!!
    val stringData = arguments?.getString(EXTRA_LIST_ITEM)!!

    (binding.itemView as ReportItemView).setItem(stringIndex, stringData, null)

    // Only these two other-type items require text, and for them submit stays disabled until the
    // input is non-empty.
    if (stringData == "report_other" || stringData == "other") {
      binding.hint.setXml(StringIds.reportOtherHint)

      binding.input.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
          setSubmitEnabled(s != null && s.isNotEmpty())
        }
      })

      // Sets the starting button state, because the watcher fires only on later edits.
      setSubmitEnabled(binding.input.text!!.isNotEmpty())
    } else {
      binding.hint.setXml(StringIds.reportHint)
    }

    return binding.root
  }

  /**
   * The host activity must be a ReportProblemActivity, or the cast throws.
   */
  override fun onSubmit() {
    (activity as ReportProblemActivity).setReportResult(arguments?.getString(EXTRA_LIST_ITEM), binding.input.text.toString())
  }

  companion object {
    private const val EXTRA_LIST_KEY = "io.selvotra.android.learn.dialog.GuessCardFeedbackDialog.EXTRA_LIST_KEY"
    private const val EXTRA_LIST_ITEM = "io.selvotra.android.learn.dialog.GuessCardFeedbackDialog.EXTRA_LIST_ITEM"
  }
}
