package io.selvotra.android.base;

import io.selvotra.android.R;

/**
 * The drawable ids that the older base screens read from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class DrawableIds {
    public static int ic_close_header = R.drawable.ic_close_header;
}
