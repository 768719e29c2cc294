package res;

import io.selvotra.android.R;

/**
 * The colour ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ColorRes {
    public static int correctHintText = R.color.correctHintText;
    public static int highlight = R.color.highlight;
    public static int wrongText = R.color.wrongText;
}
