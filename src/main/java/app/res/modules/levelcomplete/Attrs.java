package app.res.modules.levelcomplete;

import io.selvotra.android.R;

/**
 * The attribute ids that the older level-complete screen reads from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class Attrs {
    public static int illustration_levels = R.attr.illustration_levels;
}
