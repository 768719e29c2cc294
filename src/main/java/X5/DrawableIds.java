package X5;

import io.selvotra.android.R;

/**
 * The drawable ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class DrawableIds {
    public static int arrowSortAscending = R.drawable.arrowSortAscending;
    public static int arrowSortDescending = R.drawable.arrowSortDescending;
}
