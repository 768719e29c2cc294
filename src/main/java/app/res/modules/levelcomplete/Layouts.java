package app.res.modules.levelcomplete;

import io.selvotra.android.R;

/**
 * The layout ids that the older level-complete screen reads from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class Layouts {
    public static int activity_level_complete = R.layout.activity_level_complete;
}
