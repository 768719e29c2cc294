package shared.app.modules.pay;

import io.selvotra.android.R;

/**
 * The string ids that the older pay popups read from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class Strings {
    public static int blocked_feature_popup_title = R.string.blocked_feature_popup_title;
    public static int blocked_feature_popup_text = R.string.blocked_feature_popup_text;
    public static int blocked_feature_popup_button_upgrade = R.string.blocked_feature_popup_button_upgrade;
    public static int blocked_feature_popup_button_free = R.string.blocked_feature_popup_button_free;
    public static int blocked_feature_popup_with_trial_title = R.string.blocked_feature_popup_with_trial_title;
    public static int blocked_feature_popup_with_trial_text = R.string.blocked_feature_popup_with_trial_text;
    public static int blocked_feature_popup_with_trial_button_try_unlimited = R.string.blocked_feature_popup_with_trial_button_try_unlimited;
    public static int blocked_feature_popup_with_trial_button_free = R.string.blocked_feature_popup_with_trial_button_free;
    public static int hard_paywall_popup_title = R.string.hard_paywall_popup_title;
    public static int hard_paywall_popup_text = R.string.hard_paywall_popup_text;
    public static int hard_paywall_popup_button = R.string.hard_paywall_popup_button;
    public static int register_error_server = R.string.register_error_server;
}
