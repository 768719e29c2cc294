package resources;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class LayoutIds {
    public static int constraintFrame = R.layout.constraint_frame;
    public static int pagerScreen = R.layout.pager_screen;
    public static int password_reset = R.layout.password_reset;
    public static int toolbarScroll = R.layout.toolbar_scroll;
}
