/*
 * Starts a payment for the confirmation screen's product and category, passing the nonce from that
 * screen's launch intent. It then shows a progress dialog whose cancel action cancels the payment
 * request.
 */
package io.selvotra.android.pay.activity;

import android.view.View;

import app.dialog.ProgressDialog;
import io.selvotra.android.base.utils.PaymentManager;

import retrofit2.Call;

class PayButtonClickListener implements View.OnClickListener {
    final PaymentConfirmationActivity activity;

    PayButtonClickListener(PaymentConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Call<?> request = PaymentManager.getInstance().startPayment(activity.product, activity.category, activity.getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NONCE"));
        // The dialog is shown after the call has started, and cancelling the dialog cancels the
        // returned Retrofit call.
        activity.showProgressDialog(new ProgressDialog.ProgressListener() {
            @Override
            public void onCancelled() {
                request.cancel();
            }
        });
    }
}
