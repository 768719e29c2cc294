/*
 * Holds view ids, one public static int per view, each copied from the R.id entry of the same name
 * when the class is first initialized. Since no field is final, a write to any of them is seen by
 * every later reader in the process, and none can serve where Java wants a constant expression,
 * such as a switch case label.
 */
package resources;

import io.selvotra.android.R;

/**
 * The view id ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class ConstraintConstants {
    public static int actionImage = R.id.actionImage;
    public static int actionLayout = R.id.actionLayout;
    public static int background = R.id.background;
    public static int bottomLayout = R.id.bottomLayout;
    public static int buttonLayout = R.id.buttonLayout;
    public static int captionText = R.id.captionText;
    public static int contentConstraintLayout = R.id.contentConstraintLayout;
    public static int contentLayout = R.id.contentLayout;
    public static int descriptionText = R.id.descriptionText;
    /**
     * Reads the same R.id.divider as ResourceIds.divider, so the two holders give one value.
     */
    public static int divider = R.id.divider;
    public static int footerLayout = R.id.footerLayout;
    public static int footerText = R.id.footerText;
    public static int headerLayout = R.id.headerLayout;
    public static int headingText = R.id.headingText;
    public static int hintText = R.id.hintText;
    public static int iconImage = R.id.iconImage;
    public static int itemList = R.id.itemList;
    public static int labelText = R.id.labelText;
    public static int leftSpace = R.id.leftSpace;
    public static int leftText = R.id.leftText;
    public static int listFooterLayout = R.id.listFooterLayout;
    public static int pageIndicator = R.id.pageIndicator;
    /**
     * R.id.pager is also read by ResourceIds.pager and by the pay ViewIds.pager.
     */
    public static int pager = R.id.pager;
    public static int pagerContainer = R.id.pagerContainer;
    public static int rightSpace = R.id.rightSpace;
    public static int rightText = R.id.rightText;
    public static int scrollView = R.id.scrollView;
    public static int subtitleText = R.id.subtitleText;
    public static int textFive = R.id.textFive;
    public static int textFour = R.id.textFour;
    public static int textOne = R.id.textOne;
    public static int textSix = R.id.textSix;
    public static int textThree = R.id.textThree;
    public static int textTwo = R.id.textTwo;
    public static int titleText = R.id.titleText;
    /**
     * R.id.toolbar is also read by ResourceIds.toolbar.
     */
    public static int toolbar = R.id.toolbar;
}
