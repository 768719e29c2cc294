package k9;

import io.selvotra.android.R;

/**
 * The view ids that the older sets doorslam reads from this holder: those of the base sets
 * doorslam's layout, which it shares, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class ViewIds {
    public static int doorslamYesButton = R.id.primaryButton;
    public static int doorslamNoButton = R.id.secondaryButton;
    public static int doorslamTitle = R.id.title;
    public static int doorslamBody = R.id.desc;
    public static int doorslamImage = R.id.icon;
}
