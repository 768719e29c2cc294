package registration.res;

import io.selvotra.android.R;

/**
 * The view ids that the older registration screens read from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class Ids {
    public static int loginButton = R.id.loginButton;
    public static int getStartedButton = R.id.getStartedButton;
}
