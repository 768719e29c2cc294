/*
 * Sends the user from the payment-completed screen back to the hub activity. The intent carries a
 * flag telling the hub that a payment has just finished, and then the completion screen is closed.
 */
package io.selvotra.android.pay.activity;

import android.content.Intent;
import android.view.View;

import io.selvotra.android.base.ActivityHelper;

class HubNavigationClickListener implements View.OnClickListener {
    final PaymentCompletedActivity activity;

    HubNavigationClickListener(PaymentCompletedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = ActivityHelper.createIntent(activity, "io.selvotra.android.hub.activity.SelvotraActivity");
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing hub instance in the task
        // instead of stacking a new hub on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("io.selvotra.android.ActivityHelper.EXTRA_PAYMENT_JUST_FINISHED", true);
        activity.startActivity(i);
        activity.finish();
    }
}
