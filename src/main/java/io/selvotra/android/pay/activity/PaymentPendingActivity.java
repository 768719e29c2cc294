package io.selvotra.android.pay.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import io.selvotra.android.base.data.model.PurchaseRecord;
import io.selvotra.android.base.utils.Analytics;
import io.selvotra.android.base.utils.PurchaseStore;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.pay.R;
import j.a.a.a.a_2;
import j.a.a.b_2;
import j.a.a.k_2;

/**
 * The user cannot navigate back from this screen.
 */
public class PaymentPendingActivity extends PaymentBaseActivity {

    @Override
    protected boolean allowsBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_pending);
        // Color 0 is fully transparent, so the window draws no background of its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View primaryButton = ViewUtils.findView(this, R.id.primaryButton);
        View secondaryButton = ViewUtils.findView(this, R.id.secondaryButton);
        View buttonContainer = ViewUtils.findView(this, R.id.secondaryButtonContainer);
        View buttonSeparator = ViewUtils.findView(this, R.id.secondaryButtonSeparator);

        primaryButton.setOnClickListener(new PrimaryButtonListener(this));

        // With no stored record under this key, isPending stays false and the support option stays
        // hidden.
        PurchaseRecord purchase = PurchaseStore.getInstance().get("TYPE_GOOGLE_PAYMENT");
        boolean isPending = false;

        if (purchase != null) {
            a_2 orig = new b_2(purchase.requestDate);
            b_2 now = new b_2();

            DebugLog.log("original request date: " + orig.toString());

            // offer support once the request has been pending for at least a day
            if (k_2.a(orig, now).k() >= 1) {
                isPending = true;
            }
        }

        // Each branch logs its own event, so analytics can tell whether support was offered.
        if (isPending) {
            secondaryButton.setOnClickListener(new SecondaryButtonListener(this));
            Analytics.getInstance().trackEvent("PaymentIssue", "TransactionPendingViewSupport", null);
        } else {
            // The separator is hidden along with the container so no stray divider is left.
            buttonContainer.setVisibility(View.GONE);
            buttonSeparator.setVisibility(View.GONE);
            Analytics.getInstance().trackEvent("PaymentIssue", "TransactionPendingView", null);
        }
    }
}
