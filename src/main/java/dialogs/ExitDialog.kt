/*
 * Builds a confirm-or-stay alert where only the positive button reaches the listener; the negative
 * button has no listener and just dismisses.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.selvotra.android.base.R

/**
 * Asks whether to leave the paywall; the listener hears when the user confirms.
 */
class ExitDialog : DialogFragment() {

    interface Listener {
        fun onExit()
    }

    /**
     * The listener is kept in a plain field, not in arguments or saved state. A dialog recreated
     * by the fragment manager has none until setListener runs again, and confirming then does
     * nothing.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.paywall_exit_message)
            .setPositiveButton(R.string.paywall_exit_confirm) { _, _ -> listener?.onExit() }
            .setNegativeButton(R.string.paywall_exit_stay, null)
            .create()
    }
}
