package app.res;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class IdRes {
    public static int actionButton = R.id.actionButton;
    public static int cancelButton = R.id.cancelButton;
    public static int message = R.id.message;
    public static int negativeButton = R.id.negativeButton;
    public static int positiveButton = R.id.positiveButton;
    public static int secondActionButton = R.id.secondActionButton;
    public static int secondActionContainer = R.id.secondActionContainer;
    public static int title = R.id.title;
}
