package app.model;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int cancelAction = R.string.cancelAction;
    public static int deleteAccountAction = R.string.deleteAccountAction;
    public static int deleteAccountText = R.string.deleteAccountText;
    public static int deleteAccountTitle = R.string.deleteAccountTitle;
    public static int deletionRequestReason = R.string.deletionRequestReason;
    public static int emailChangedMessage = R.string.emailChangedMessage;
    public static int signOutAction = R.string.signOutAction;
    public static int signOutText = R.string.signOutText;
    public static int signOutTitle = R.string.signOutTitle;
    public static int soundOffText = R.string.soundOffText;
    public static int soundOnText = R.string.soundOnText;
    public static int voiceInputDisabledText = R.string.voiceInputDisabledText;
    public static int voiceInputEnabledText = R.string.voiceInputEnabledText;
}
