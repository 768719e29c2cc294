/*
 * Shows the screen after a completed payment. Its button returns to the hub through
 * HubNavigationClickListener, which also finishes this activity, and a disclaimer upsell text is
 * set up below it. A result for request code 1 closes the screen when it is OK and is only logged
 * otherwise.
 */
package io.selvotra.android.pay.activity;

import android.content.Intent;
import android.os.Bundle;

import io.selvotra.android.base.ViewIds;
import io.selvotra.android.base.utils.ViewHelper;
import app.util.UiUtils;
import io.selvotra.android.base.view.SelvotraTextView;

import modules.app.features.pay.PayLayouts;
import modules.app.features.pay.PayViewIds;
import modules.app.features.pay.screens.PaymentScreen;

public class PaymentCompletedActivity extends BasePaymentActivity implements PaymentScreen {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled here; other codes get only the base class handling above.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                log.info("switch course result OK");
                finish();
            } else {
                log.info("switch course result not OK");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PayLayouts.activity_payment_completed);

        SelvotraTextView button = (SelvotraTextView) UiUtils.findActivityView(this, PayViewIds.paymentCompletedButton);
        button.setOnClickListener(new HubNavigationClickListener(this));

        SelvotraTextView upsell = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.disclaimerUpsellText);
        ViewHelper.setupDisclaimerText(upsell);
    }
}
