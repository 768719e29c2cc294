package app.playermenu

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.selvotra.android.R

/**
 * Explains the card's learning level that LearningInfoView shows: new cards start at level 1 and
 * each level up means a longer interval before the card is asked again.
 */
class LearningInfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.learning_info_title)
            .setMessage(R.string.learning_info_text)
            .setPositiveButton(R.string.learning_info_close, null)
            .create()
    }
}
