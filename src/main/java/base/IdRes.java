package base;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class IdRes {
    public static int icon = R.id.icon;
    public static int text = R.id.text;
    public static int toolbar = R.id.toolbar;
}
