package io.selvotra.android.pay.activity;

import android.view.View;

import io.selvotra.android.base.dialogs.BusyDialog;
import io.selvotra.android.base.utils.PaymentManager;

import k.b_2;

/**
 * Starts the payment for the confirmed product and shows a busy dialog.
 */
class PayButtonClickListener implements View.OnClickListener {
    final PaymentConfirmationActivity activity;

    PayButtonClickListener(PaymentConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.log.info("pay()");
        // The nonce comes from the intent extra and is null when the extra is absent.
        final b_2 request = PaymentManager.getInstance().startPayment(activity.product, activity.category, activity.getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NONCE"));
        activity.showProgress(new BusyDialog.CancelListener() {
            @Override
            public void onCancel() {
                // Cancelling the busy dialog cancels the payment request in flight.
                request.cancel();
            }
        });
    }
}
