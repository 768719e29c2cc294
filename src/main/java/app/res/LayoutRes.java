package app.res;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LayoutRes {
    public static int confirmationDialog = R.layout.confirmation_dialog;
    public static int confirmationDialogV2 = R.layout.confirmation_dialog_v2;
    public static int progressDialog = R.layout.progress_dialog;
}
