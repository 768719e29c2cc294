package app.core;

import io.selvotra.android.R;

/**
 * The string ids that callers read from this holder, copied from R when the class loads. The
 * fields are not final, so they are no compile-time constants.
 */
public final class StringIds {
    public static int paywall_had_trial_secondary = R.string.paywall_had_trial_secondary;
    public static int paywall_intro_price_primary = R.string.paywall_intro_price_primary;
    public static int paywall_intro_price_secondary = R.string.paywall_intro_price_secondary;
    public static int paywall_offer_title = R.string.paywall_offer_title;
    public static int paywall_primary = R.string.paywall_primary;
    public static int paywall_resubscribe_primary = R.string.paywall_resubscribe_primary;
    public static int paywall_resubscribe_secondary = R.string.paywall_resubscribe_secondary;
    public static int paywall_subscribe_text = R.string.paywall_subscribe_text;
    public static int paywall_title = R.string.paywall_title;
    public static int paywall_trial_primary = R.string.paywall_trial_primary;
    public static int paywall_trial_secondary = R.string.paywall_trial_secondary;
}
