package res;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Strings {
    public static int GRAMMAR_HINTS_BASE = R.string.GRAMMAR_HINTS_BASE;
}
