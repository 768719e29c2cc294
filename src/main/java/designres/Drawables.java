package designres;

import io.selvotra.android.R;

/**
 * The drawable ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Drawables {
    public static int toast_error_icon = R.drawable.toast_error_icon;
    public static int toast_success_icon = R.drawable.toast_success_icon;
}
