/*
 * Shows the screen for a payment that has not yet completed. It looks up the stored Google payment
 * record, and if the request was made at least one whole day ago, it wires the secondary support
 * button and logs the support variant of the analytics event. Otherwise it hides the secondary
 * button and its separator and logs the plain event.
 */
package io.selvotra.android.pay.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import io.selvotra.android.base.data.model.PurchaseRecord;
import app.analytics2.Analytics;
import io.selvotra.android.base.utils.PurchaseStore;
import app.util.UiUtils;
import io.selvotra.android.pay.R;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.ReadableInstant;

public class PaymentPendingActivity extends BasePaymentActivity {

    protected boolean allowsBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_pending);
        // A ColorDrawable with value 0 is fully transparent, so the window draws no background of
        // its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View primaryButton = UiUtils.findActivityView(this, R.id.primaryButton);
        View secondaryButton = UiUtils.findActivityView(this, R.id.secondaryButton);
        View buttonContainer = UiUtils.findActivityView(this, R.id.secondaryButtonContainer);
        View buttonSeparator = UiUtils.findActivityView(this, R.id.secondaryButtonSeparator);

        primaryButton.setOnClickListener(new PrimaryButtonListener(this));

        PurchaseRecord purchase = PurchaseStore.getInstance().get("TYPE_GOOGLE_PAYMENT");
        // This stays false when no record is stored, so the support option is hidden.
        boolean isPending = false;

        if (purchase != null) {
            ReadableInstant orig = new DateTime(purchase.requestDate);
            DateTime now = new DateTime();

            log.debug("original request date: " + orig.toString());

            // offer support once the request has been pending for at least a day
            if (Days.daysBetween(orig, now).getDays() >= 1) {
                isPending = true;
            }
        }

        // daysBetween counts only whole days: a request 23 hours old gives 0 and hides support,
        // while one 25 hours old gives 1 and shows it.
        if (isPending) {
            secondaryButton.setOnClickListener(new SecondaryButtonListener(this));
            Analytics.trackEvent("PaymentIssue", "TransactionPendingViewSupport", null);
        } else {
            // GONE, unlike INVISIBLE, also frees the layout space of the hidden views.
            buttonContainer.setVisibility(View.GONE);
            buttonSeparator.setVisibility(View.GONE);
            Analytics.trackEvent("PaymentIssue", "TransactionPendingView", null);
        }
    }
}
