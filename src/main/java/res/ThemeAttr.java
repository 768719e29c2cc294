package res;

import io.selvotra.android.R;

/**
 * The theme attribute ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ThemeAttr {
    public static int correctBackground = R.attr.correctBackground;
    public static int hintText = R.attr.hintText;
    public static int inputBackground = R.attr.inputBackground;
    public static int newWordBackground = R.attr.newWordBackground;
}
