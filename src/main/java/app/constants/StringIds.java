package app.constants;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int lastSeenInfo = R.string.lastSeenInfo;
    public static int statusAlreadyKnown = R.string.statusAlreadyKnown;
    public static int statusExists = R.string.statusExists;
    public static int statusNone = R.string.statusNone;
}
