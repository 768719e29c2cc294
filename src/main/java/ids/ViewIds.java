package ids;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ViewIds {
    public static int confirmPasswordField = R.id.confirmPasswordField;
    public static int confirmToggle = R.id.confirmToggle;
    public static int emailField = R.id.emailField;
    public static int errorText = R.id.errorText;
    public static int hintView = R.id.hintView;
    public static int newPasswordField = R.id.newPasswordField;
    public static int newToggle = R.id.newToggle;
    public static int sendButton = R.id.sendButton;
    public static int submitButton = R.id.submitButton;
}
