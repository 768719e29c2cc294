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
import androidx.fragment.app.FragmentManager;

/**
 * Any dismissal of this dialog finishes every activity in the task's affinity, so the app closes
 * whichever way the user leaves it.
 */
public class ExitAppDialog extends BaseDialogFragment {
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The fragment may already be detached here, and then there is no activity to finish.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    @Override
    @NonNull
    public Dialog q0(Bundle savedInstanceState) {
        MarkupParser mp = new MarkupParser(getActivity());
        final H2.b_2 b = new H2.b_2(new ContextThemeWrapper(getActivity(), AppThemeIds.alertDialogTheme));
        b.v(mp.parse(getString(StringIds.exitAppMessage)));
        b.y(getString(StringIds.exitAppButton), null);
        return b.a();
    }

    @Override
    public void z0(FragmentManager manager, String tag) {
        // An IllegalStateException from the super call is only logged, so callers never see it.
        try {
            super.z0(manager, tag);
        } catch (IllegalStateException e) {
            logger.logError(e);
        }
    }
}
