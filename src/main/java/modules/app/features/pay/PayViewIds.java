package modules.app.features.pay;

import io.selvotra.android.R;

/**
 * The view ids that the older payment screens read from this holder, copied from R when the class
 * loads. The fields are not final, so they are no compile-time constants.
 */
public final class PayViewIds {
    public static int paymentCompletedButton = R.id.paymentCompletedButton;
    public static int checkbox = R.id.checkbox;
    public static int payButton = R.id.payButton;
    public static int payButtonText = R.id.payButtonText;
    public static int courseText = R.id.courseText;
    public static int totalPriceText = R.id.totalPriceText;
    public static int durationText = R.id.durationText;
    public static int periodText = R.id.periodText;
    public static int productList = R.id.productList;
}
