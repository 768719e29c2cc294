package fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import app.R

/**
 * Asks whether a paused deck starts over; the answer goes to the listener that the host activity
 * set on the shared view model (true: start over, false: go on where it stopped).
 */
class LearnConfirmFragment : DialogFragment() {

    class LearnConfirmViewModel : ViewModel() {
        private var confirmation: String? = null
        private var listener: ((Boolean) -> Unit)? = null

        /** The deck name that the question names. */
        fun setConfirmation(name: String?) {
            confirmation = name
        }

        fun setResultListener(l: (Boolean) -> Unit) {
            listener = l
        }

        fun getConfirmation() = confirmation

        fun onResult(confirmed: Boolean) {
            listener?.invoke(confirmed)
        }
    }

    private val model by activityViewModels<LearnConfirmViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.learn_confirm_text, model.getConfirmation() ?: ""))
            .setPositiveButton(R.string.learn_confirm_restart) { _, _ -> model.onResult(true) }
            .setNegativeButton(R.string.learn_confirm_continue) { _, _ -> model.onResult(false) }
            .create()
    }
}
