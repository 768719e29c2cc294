package app.localization;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int continueLabel = R.string.continueLabel;
    public static int finishLabel = R.string.finishLabel;
    public static int textCategoryTitle = R.string.textCategoryTitle;
}
