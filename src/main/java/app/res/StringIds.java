/*
 * Holds string resource ids in mutable public static int fields. One is a fixed numeric slot; the
 * rest are copied from R.string at class initialisation and named like their resources.
 */
package app.res;

import io.selvotra.android.R;

public final class StringIds {
    /**
     * This is a literal rather than an R reference, unlike every field below it.
     */
    public static int stringSlot01 = 2131689482;

    public static int coursePickerTitle = R.string.coursePickerTitle;
    public static int default_language_code = R.string.default_language_code;
    public static int emptyPasswordError = R.string.emptyPasswordError;
    public static int invalidEmailError = R.string.invalidEmailError;
    public static int languageCode = R.string.languageCode;
    public static int languageNames = R.string.languageNames;
    public static int languagePickerTitle = R.string.languagePickerTitle;
    public static int loginByEmailTitle = R.string.loginByEmailTitle;
    public static int loginMethodsTitle = R.string.loginMethodsTitle;
    public static int primaryText = R.string.primaryText;
    public static int primaryTextGuest = R.string.primaryTextGuest;
    public static int primaryTextSignedIn = R.string.primaryTextSignedIn;
    public static int secondaryText = R.string.secondaryText;
    public static int secondaryTextGuest = R.string.secondaryTextGuest;
    public static int secondaryTextSignedIn = R.string.secondaryTextSignedIn;
    public static int signUpByEmailTitle = R.string.signUpByEmailTitle;
    public static int signUpMethodsTitle = R.string.signUpMethodsTitle;
    public static int titleGuest = R.string.titleGuest;
    public static int titleSignedIn = R.string.titleSignedIn;
    /**
     * titleText here is a string id, and ViewIds has a view id of the same name. Code importing
     * both classes needs qualified names.
     */
    public static int titleText = R.string.titleText;
}
