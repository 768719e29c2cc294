package common;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringResources {
    public static int COURSE_SELECTED = R.string.COURSE_SELECTED;
    public static int ERROR_MESSAGE = R.string.ERROR_MESSAGE;
    public static int ID_NUMBER_BUTTON = R.string.ID_NUMBER_BUTTON;
    public static int ID_NUMBER_HINT = R.string.ID_NUMBER_HINT;
    public static int ID_NUMBER_TEXT = R.string.ID_NUMBER_TEXT;
    public static int ID_NUMBER_TITLE = R.string.ID_NUMBER_TITLE;
    public static int NAME_BUTTON = R.string.NAME_BUTTON;
    public static int NAME_HINT = R.string.NAME_HINT;
    public static int NAME_TEXT = R.string.NAME_TEXT;
    public static int NAME_TITLE = R.string.NAME_TITLE;
    public static int boltDiscountText = R.string.boltDiscountText;
    public static int boltDiscountTitle = R.string.boltDiscountTitle;
    public static int boltFailedPartnerPaysText = R.string.boltFailedPartnerPaysText;
    public static int boltFailedTitle = R.string.boltFailedTitle;
    public static int boltFailedUserPaysText = R.string.boltFailedUserPaysText;
    public static int boltPassedText = R.string.boltPassedText;
    public static int boltPassedTitle = R.string.boltPassedTitle;
    public static int boltWelcomeText = R.string.boltWelcomeText;
    public static int boltWelcomeTitle = R.string.boltWelcomeTitle;
}
