package modules.app.features.pay;

import io.selvotra.android.R;

/**
 * The layout ids that the older payment screens read from this holder, copied from R when the
 * class loads. The fields are not final, so they are no compile-time constants.
 */
public final class PayLayouts {
    public static int activity_payment_completed = R.layout.activity_payment_completed;
    public static int activity_payment_confirmation = R.layout.activity_payment_confirmation;
    public static int activity_store_products = R.layout.activity_store_products;
}
