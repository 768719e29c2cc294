package shared;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int accessEndDateInfo = R.string.accessEndDateInfo;
    public static int accessExpired = R.string.accessExpired;
    public static int appleSubscriptionInfo = R.string.appleSubscriptionInfo;
    public static int change_name_success = R.string.change_name_success;
    public static int confirmationEmailSent = R.string.confirmationEmailSent;
    public static int purchaseInfo = R.string.purchaseInfo;
    public static int subscriptionActive = R.string.subscriptionActive;
    public static int subscriptionCancelled = R.string.subscriptionCancelled;
    public static int subscriptionOnHold = R.string.subscriptionOnHold;
    public static int subscriptionPaused = R.string.subscriptionPaused;
    public static int trialActive = R.string.trialActive;
    public static int versionText = R.string.versionText;
}
