package app.common;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LayoutRes {
    public static int tabItem = R.layout.tab_item;
}
