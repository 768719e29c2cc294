package resources;

import io.selvotra.android.R;

/**
 * The theme attribute ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class AttrIds {
    public static int answerButtonTextColor = R.attr.answerButtonTextColor;
    public static int emptyInputButtonTextColor = R.attr.emptyInputButtonTextColor;
}
