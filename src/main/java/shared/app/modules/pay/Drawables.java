package shared.app.modules.pay;

import io.selvotra.android.R;

/**
 * The drawable ids that the older pay popups read from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class Drawables {
    public static int illustration_unlimited_feature_trial = R.drawable.illustration_unlimited_feature_trial;
    public static int illustration_unlimited_feature_hub = R.drawable.illustration_unlimited_feature_hub;
}
