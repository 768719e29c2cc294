package resources;

import io.selvotra.android.R;

/**
 * The layout ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ResourceLayouts {
    public static int frame_text = R.layout.frame_text;
    public static int frame_with_include = R.layout.frame_with_include;
    public static int hub_daily_goal = R.layout.hub_daily_goal;
    public static int hub_home = R.layout.hub_home;
    public static int linear_text_pair = R.layout.linear_text_pair;
    public static int toolbar_form = R.layout.toolbar_form;
}
