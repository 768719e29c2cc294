package common.ui.resources.colors;

import io.selvotra.android.R;

/**
 * The colour ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ColorResources {
    public static int lineColor = R.color.lineColor;
}
