/*
 * Shows a payment-completed screen with the upsell disclaimer text and a button that returns to
 * SelvotraActivity and closes this screen. It also finishes when a result for request code 1 comes
 * back as RESULT_OK, and only logs any other outcome of that request.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;

public class PaymentCompletedActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_completed);

        ((SelvotraTextView) ViewUtils.findView(this, R.id.paymentCompletedButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing SelvotraActivity in the task,
                // removing the screens above it.
                Intent intent = new Intent(PaymentCompletedActivity.this, SelvotraActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        ViewUtils.setupUpsellDisclaimer((SelvotraTextView) ViewUtils.findView(this, R.id.disclaimerUpsellText));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is matched here; results for other codes are only passed to the base
        // class above.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                log.info("switch course result OK");
                finish();
            } else {
                log.info("switch course result not OK");
            }
        }
    }
}
