package io.selvotra.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import io.selvotra.android.R;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.data.db.PaymentRecord;
import app.analytics2.Analytics;
import io.selvotra.android.base.activity.FeedbackActivity;
import io.selvotra.android.utils.PaymentRepository;
import app.util.UiUtils;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Shown while a Google payment is pending. A support route is offered only when the stored request
 * is old enough.
 */
public class PaymentPendingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_pending);

        // A transparent window background lets the layout appear over the previous screen.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View primaryButton = (View) UiUtils.findActivityView(this, R.id.primaryButton);
        View secondaryButton = (View) UiUtils.findActivityView(this, R.id.secondaryButton);
        View secondaryButtonContainer = (View) UiUtils.findActivityView(this, R.id.secondaryButtonContainer);
        View secondaryButtonSeparator = (View) UiUtils.findActivityView(this, R.id.secondaryButtonSeparator);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentPendingActivity.this.finish();
            }
        });

        // With no stored record the request counts as recent, and the support button stays hidden.
        boolean requestIsOlder = false;

        PaymentRecord record = PaymentRepository.getInstance().getRecord("TYPE_GOOGLE_PAYMENT");
        if (record != null) {
            DateTime requestDate = new DateTime(record.createdDate);
            DateTime currentDate = new DateTime();

            this.log.debug("original request date: " + requestDate.toString());

            Days interval = Days.daysBetween(requestDate, currentDate);
            // The request counts as older once the interval value from creation until now reaches
            // 1.
            if (interval.getDays() >= 1) {
                requestIsOlder = true;
            }
        }

        if (requestIsOlder) {
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(PaymentPendingActivity.this, FeedbackActivity.class);
                    PaymentPendingActivity.this.startActivity(i);
                    PaymentPendingActivity.this.finish();
                }
            });

            // The two event names record whether the support option was offered.
            Analytics.trackEvent("PaymentIssue", "TransactionPendingViewSupport", null);

        } else {
            secondaryButtonContainer.setVisibility(View.GONE);
            secondaryButtonSeparator.setVisibility(View.GONE);

            Analytics.trackEvent("PaymentIssue", "TransactionPendingView", null);
        }

    }

    protected boolean isToolbarEnabled() {
        return false;
    }
}
