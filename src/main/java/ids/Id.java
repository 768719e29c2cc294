package ids;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class Id {
    public static int actionButton = R.id.actionButton;
    public static int bodyText = R.id.bodyText;
    public static int dismissView = R.id.dismissView;
    public static int extraImage = R.id.extraImage;
    public static int iconFrame = R.id.iconFrame;
    public static int iconImage = R.id.iconImage;
    public static int panel = R.id.panel;
    public static int primaryButton = R.id.primaryButton;
    public static int secondaryButton = R.id.secondaryButton;
    public static int titleText = R.id.titleText;
}
