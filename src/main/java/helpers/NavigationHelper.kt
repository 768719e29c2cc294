package helpers

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.dialog.ConfirmationDialogV2
import java.util.HashMap

/**
 * Screen helpers of the partner onboarding.
 */
object NavigationHelper {
    /**
     * Shows a dialog with the TITLE and MESSAGE strings (markup, VARIABLES filled in) and an OK
     * button that closes it.
     */
    @JvmStatic
    fun showDialog(activity: FragmentActivity, title: Int, message: Int, variables: Map<String, String>?) {
        ConfirmationDialogV2().apply {
            arguments = Bundle().apply {
                putString("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_TITLE", activity.getString(title))
                putString("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_TEXT", activity.getString(message))
                putString("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_ACTION", activity.getString(android.R.string.ok))
                if (variables != null) {
                    putSerializable("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_VARIABLES", HashMap(variables))
                }
            }
        }.show(activity.supportFragmentManager, "NavigationHelper.dialog")
    }
}
