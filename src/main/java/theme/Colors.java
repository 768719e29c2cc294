package theme;

import io.selvotra.android.R;

/**
 * The colour resource ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Colors {
    public static int cover = R.color.cover;
}
