package shared.app.modules.pay;

import io.selvotra.android.R;

/**
 * The view ids that the older pay popups read from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class ViewIds {
    public static int title = R.id.title;
    public static int text = R.id.text;
    public static int primaryButton = R.id.primaryButton;
    public static int secondaryButton = R.id.secondaryButton;
    public static int illustration = R.id.illustration;
    public static int secondaryButtonContainer = R.id.secondaryButtonContainer;
    public static int secondaryButtonLine = R.id.secondaryButtonLine;
    public static int closeButton = R.id.closeButton;
    public static int desc = R.id.desc;
    public static int icon = R.id.icon;
    public static int pager = R.id.pager;
    public static int continueButton = R.id.continueButton;
    public static int circleIndicator = R.id.circleIndicator;
}
