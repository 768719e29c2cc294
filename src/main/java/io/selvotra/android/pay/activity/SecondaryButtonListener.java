package io.selvotra.android.pay.activity;

import android.view.View;

import io.selvotra.android.base.ActivityHelper;

/**
 * Opens the feedback form, so that a payment pending for a day or more can be reported to
 * support, and closes the notice.
 */
class SecondaryButtonListener implements View.OnClickListener {
    final PaymentPendingActivity activity;

    SecondaryButtonListener(PaymentPendingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(ActivityHelper.createIntent(activity, "io.selvotra.android.base.activity.FeedbackActivity"));
        activity.finish();
    }
}
