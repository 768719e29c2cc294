package io.selvotra.android.utils;

import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.base.view.SelvotraTextView;

/**
 * View helpers of the older screens (io.selvotra.android.activity) that the main version's
 * app.util.UiUtils does not hold.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Shows the subscription disclaimer under a store or payment screen. */
    public static void setupUpsellDisclaimer(SelvotraTextView view) {
        if (view == null) {
            return;
        }
        view.setXml(R.string.upsell_disclaimer);
        view.setVisibility(View.VISIBLE);
    }
}
