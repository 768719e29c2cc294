package io.selvotra.android.base;

import io.selvotra.android.R;

/**
 * The theme attribute ids that callers read from this holder, copied from R when the class loads.
 * The fields are not final, so they are no compile-time constants.
 */
public final class DrawableResIds {
    public static int background_dark = R.attr.background_dark;
    public static int target_primary = R.attr.target_primary;
    public static int target_secondary = R.attr.target_secondary;
}
