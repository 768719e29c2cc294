package app.resources;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Id {
    public static int bodyText = R.id.bodyText;
    public static int clickArea = R.id.clickArea;
    public static int detailText = R.id.detailText;
    public static int flagText = R.id.flagText;
    public static int fragmentContainer = R.id.fragmentContainer;
    public static int mainText = R.id.mainText;
    public static int titleText = R.id.titleText;
}
