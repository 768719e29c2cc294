package shared.app.modules.pay;

import io.selvotra.android.R;

/**
 * The layout ids that the older pay popups read from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class Layouts {
    public static int activity_feature_blocked_dialog = R.layout.activity_feature_blocked_dialog;
    public static int activity_on_demand_trial = R.layout.activity_on_demand_trial;
    public static int on_demand_trial_doorslam_page = R.layout.trial_start_doorslam_page;
}
