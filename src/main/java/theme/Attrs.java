package theme;

import io.selvotra.android.R;

/**
 * The theme attribute ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Attrs {
    public static int correctBackground = R.attr.correctBackground;
    public static int correctTalkBackground = R.attr.correctTalkBackground;
    public static int inputBackground = R.attr.inputBackground;
    public static int textPrimary = R.attr.textPrimary;
    public static int wordHighlight = R.attr.wordHighlight;
}
