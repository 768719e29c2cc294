package common;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class IdRes {
    public static int confirmPasswordField = R.id.confirmPasswordField;
    public static int confirmToggle = R.id.confirmToggle;
    public static int content = R.id.content;
    public static int currentPasswordField = R.id.currentPasswordField;
    public static int currentToggle = R.id.currentToggle;
    public static int errorText = R.id.errorText;
    public static int newPasswordField = R.id.newPasswordField;
    public static int newToggle = R.id.newToggle;
    public static int sort = R.id.sort;
    public static int submitButton = R.id.submitButton;
}
