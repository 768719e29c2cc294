/*
 * Keeps the PaymentPendingActivity passed in at construction and finishes that activity on every
 * click of the view it is set on.
 */
package io.selvotra.android.pay.activity;

import android.view.View;

/**
 * Closes the pending-payment notice.
 */
class PrimaryButtonListener implements View.OnClickListener {
    final PaymentPendingActivity activity;

    PrimaryButtonListener(PaymentPendingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
