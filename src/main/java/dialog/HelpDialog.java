/*
 * Builds a fixed alert from the help title and text string resources, with one OK button; it reads
 * no arguments and keeps no state.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import io.selvotra.android.R;

/**
 * Help for the verb drill's verb selection, opened from the configurator's toolbar menu.
 */
public class HelpDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The OK button has a null listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.zenbenor_help_title)
                .setMessage(R.string.zenbenor_help_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
