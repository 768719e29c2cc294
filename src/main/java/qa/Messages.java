package qa;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Messages {
    public static int NO_PHOTO_MESSAGE = R.string.NO_PHOTO_MESSAGE;
}
