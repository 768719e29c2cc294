package app.base;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int doorslamCaption = R.string.doorslamCaption;
    public static int doorslamFooter = R.string.doorslamFooter;
    public static int doorslamSubtitle = R.string.doorslamSubtitle;
    public static int doorslamTitle = R.string.doorslamTitle;
    public static int languageCode = R.string.languageCode;
    public static int privacyPolicyTitle = R.string.privacyPolicyTitle;
    public static int termsOfServiceTitle = R.string.termsOfServiceTitle;
}
