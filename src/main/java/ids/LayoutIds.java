package ids;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LayoutIds {
    public static int resetPassword = R.layout.reset_password;
    public static int resetPasswordInputs = R.layout.reset_password_inputs;
}
