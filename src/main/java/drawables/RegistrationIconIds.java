package drawables;

import io.selvotra.android.R;

/**
 * The drawable ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class RegistrationIconIds {
    public static int bulletIcon = R.drawable.bulletIcon;
    public static int signUpImage = R.drawable.signUpImage;
    public static int signUpImageAlt = R.drawable.signUpImageAlt;
}
