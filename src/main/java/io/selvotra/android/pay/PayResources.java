package io.selvotra.android.pay;

import io.selvotra.android.R;

/**
 * Resource ids of the older payment screens, grouped by kind and copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class PayResources {
    private PayResources() {
    }

    public static final class PayLayouts {
        public static int activity_trial_start_doorslam = R.layout.activity_trial_start_doorslam;
        public static int trial_start_doorslam_page = R.layout.trial_start_doorslam_page;
    }

    public static final class PayIds {
        public static int continueButton = R.id.continueButton;
        public static int closeButton = R.id.closeButton;
        public static int pager = R.id.pager;
        public static int circleIndicator = R.id.circleIndicator;
        public static int title = R.id.title;
        public static int desc = R.id.desc;
        public static int icon = R.id.icon;
    }

    /** Illustration theme attributes. */
    public static final class PayDrawables {
        public static int illustration_selvotra_unlimited = R.attr.illustration_selvotra_unlimited;
        public static int illustration_challenges = R.attr.illustration_challenges;
        public static int illustration_wordlist = R.attr.illustration_wordlist;
    }
}
