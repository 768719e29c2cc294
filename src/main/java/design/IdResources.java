package design;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class IdResources {
    public static int ERROR_TITLE = R.string.ERROR_TITLE;
    public static int SUCCESS_TITLE = R.string.SUCCESS_TITLE;
}
