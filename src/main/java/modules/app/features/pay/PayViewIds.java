package modules.app.features.pay;

import io.selvotra.android.R;

/**
 * The view ids that the older payment screens read from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class PayViewIds {
    public static int paymentCompletedButton = R.id.paymentCompletedButton;
}
