package app.res.modules.levelcomplete;

import io.selvotra.android.R;

/**
 * The view ids that the older level-complete screen reads from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class Ids {
    public static int primaryButton = R.id.primaryButton;
    public static int secondaryButton = R.id.secondaryButton;
    public static int shareButton = R.id.shareButton;
    public static int title = R.id.title;
    public static int desc = R.id.desc;
    public static int icon = R.id.icon;
    public static int levelIndicator = R.id.levelIndicator;
}
