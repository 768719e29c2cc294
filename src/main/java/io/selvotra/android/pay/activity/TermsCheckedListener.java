/*
 * Re-evaluates the confirmation screen's pay button whenever the terms checkbox changes. It
 * ignores the passed value and reads the checkbox state again through updatePayButtonState.
 */
package io.selvotra.android.pay.activity;

import android.widget.CompoundButton;

class TermsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PaymentConfirmationActivity activity;

    TermsCheckedListener(PaymentConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updatePayButtonState();
    }
}
