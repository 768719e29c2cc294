/*
 * Shows a two-button confirmation dialog whose texts and actions come from a FeedbackViewModel
 * scoped to the host activity, so a caller fills that model before showing the dialog. Either
 * button runs its callback when one is set and then dismisses the dialog.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.databinding.FeedbackChoiceBinding
import app.speech.SpeechViewModel

class FeedbackChoiceDialog : BaseDialogFragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val binding = FeedbackChoiceBinding.inflate(layoutInflater, container, false)

    // Because it is scoped to the activity, this is the same instance the caller configured; any
    // text id left unset stays 0.
    val model: FeedbackViewModel by viewModels(::requireActivity)

    binding.titleText.setXml(model.titleRes)
    // The body shows messageRes, the confirm button primaryButtonRes, and cancel
    // secondaryButtonRes.
    binding.bodyText.setXml(model.messageRes)
    binding.confirmButton.setXml(model.primaryButtonRes)
    binding.cancelButton.setXml(model.secondaryButtonRes)

    // The callback runs before dismiss, while the fragment is still attached.
    binding.confirmButton.setOnClickListener {
      model.primaryCallback?.invoke()
      dismiss()
    }

    binding.cancelButton.setOnClickListener {
      model.secondaryCallback?.invoke()
      dismiss()
    }

    return binding.root
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val d = super.onCreateDialog(savedInstanceState)
    // Clears the default window background so only the inflated layout is drawn.
    d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    return d
  }

  class FeedbackViewModel : SpeechViewModel() {
    var titleRes = 0
    var messageRes = 0
    var primaryButtonRes = 0
    var primaryCallback: (() -> Unit)? = null
    var secondaryButtonRes = 0
    var secondaryCallback: (() -> Unit)? = null
      private set
  }
}
