/*
 * Shows a payment-pending notice on a transparent window background, whose primary button only
 * closes it. It reads the stored TYPE_GOOGLE_PAYMENT record and, if one exists, builds a j span
 * from its createdDate to now; when c() on that span is 1 or more, a secondary button opening
 * FeedbackActivity is offered, otherwise the secondary button's container and separator are
 * hidden. Each branch sends a different PaymentIssue analytics event.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.data.db.PaymentRecord;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.PaymentRepository;
import io.selvotra.android.utils.ViewUtils;

import org.a.a.j;

public class PaymentPendingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_pending);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View primaryButton = (View) ViewUtils.findView(this, R.id.primaryButton);
        View secondaryButton = (View) ViewUtils.findView(this, R.id.secondaryButton);
        View secondaryButtonContainer = (View) ViewUtils.findView(this, R.id.secondaryButtonContainer);
        View secondaryButtonSeparator = (View) ViewUtils.findView(this, R.id.secondaryButtonSeparator);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentPendingActivity.this.finish();
            }
        });

        // Stays false when no record exists, so a missing record hides the secondary option.
        boolean requestIsOlder = false;

        PaymentRecord record = PaymentRepository.getInstance().getRecord("TYPE_GOOGLE_PAYMENT");
        if (record != null) {
            org.a.a.b_2 requestDate = new org.a.a.b_2(record.createdDate);
            org.a.a.b_2 currentDate = new org.a.a.b_2();

            this.logger.debug("original request date: " + requestDate.toString());

            j interval = j.a(requestDate, currentDate);
            if (interval.c() >= 1) {
                requestIsOlder = true;
            }
        }

        if (requestIsOlder) {
            // The listener is attached only in this branch; in the other branch the button is
            // hidden with no listener.
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(PaymentPendingActivity.this, FeedbackActivity.class);
                    PaymentPendingActivity.this.startActivity(i);
                    // Finishing after starting feedback removes this notice from the back stack.
                    PaymentPendingActivity.this.finish();
                }
            });

            Analytics.trackEvent("PaymentIssue", "TransactionPendingViewSupport", null);

        } else {
            // Container and separator are hidden together, leaving only the primary button.
            secondaryButtonContainer.setVisibility(View.GONE);
            secondaryButtonSeparator.setVisibility(View.GONE);

            Analytics.trackEvent("PaymentIssue", "TransactionPendingView", null);
        }

    }

    /**
     * Returns false so the base activity shows no toolbar here.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }
}
