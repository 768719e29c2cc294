package theme;

import io.selvotra.android.R;

/**
 * The theme attribute ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ThemeAttributes {
    public static int negativeImage = R.attr.negativeImage;
    public static int positiveImage = R.attr.positiveImage;
}
