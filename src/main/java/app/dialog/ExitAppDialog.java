/*
 * Shows an alert with the exit string, run through MarkupParser, as its message and a single
 * button. Once the alert goes away, the app's activities in this task are finished.
 */
package app.dialog;

import app.resources.AppThemeIds;
import app.guessinput.MarkupParser;
import app.strings.StringIds;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

public class ExitAppDialog extends BaseDialogFragment {
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (activity != null) {
            // finishAffinity finishes this activity and those below it in the task that share its
            // affinity. Any dismissal, the button included, therefore leaves the app.
            activity.finishAffinity();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MarkupParser mp = new MarkupParser(getActivity());
        final AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppThemeIds.alertDialogTheme));
        b.setMessage(mp.parse(getString(StringIds.exitAppMessage)));
        // With a null listener the button only dismisses the alert, and that dismissal then runs
        // onDismiss.
        b.setPositiveButton(getString(StringIds.exitAppButton), null);
        return b.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // show commits a fragment transaction, which throws IllegalStateException once the
            // host has saved its state. The error is reported and the alert is not shown.
            logger.captureException(e);
        }
    }
}
