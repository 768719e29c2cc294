/*
 * A transparent launcher screen that picks the payment screen for the signed-in user's region and
 * forwards this screen's intent extras to it. A signed-out user gets the screen closed at once.
 * When the screen is recreated from saved state, the flow is not started again. Providers other
 * than google, braintree and pchome only show the unsupported message as a toast.
 */
package io.selvotra.android.pay.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toast;

import io.selvotra.android.base.activity.BaseActivity;

import n9.Session;

import nb.PayLayouts;

import q9.Region;

import z9.PaymentManager;

public class PayActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(PayLayouts.activityPay);
        // A color value of 0 is fully transparent, so only the next screen is seen.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        if (Session.isSignedIn()) {
            if (savedInstanceState == null) {
                this.startPaymentFlow();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Whatever the provider, this screen closes after starting the next one.
     */
    private void startPaymentFlow() {
        Intent intent;

        Region r = Session.getInstance().getRegion();
        String paymentProvider = PaymentManager.getInstance().getPaymentProvider(r);
        if ("google".equals(paymentProvider)) {
            logger.log("google supported");
            intent = new Intent(this, PlayStoreStoreActivity.class);
            this.startActivity(intent);
            this.finish();
        } else if ("braintree".equals(paymentProvider)) {
            intent = new Intent(this, BraintreeActivity.class);
            this.startActivity(intent);
        } else if ("pchome".equals(paymentProvider)) {
            intent = new Intent(this, PaySiteFlowActivity.class);
            this.startActivity(intent);
        } else {
            Toast.makeText(this, PaymentManager.getInstance().getUnsupportedMessage(), Toast.LENGTH_SHORT).show();
        }

        this.finish();
    }

    /**
     * Copies the launching intent's extras onto every intent started from here, so the data passed
     * to this screen reaches the chosen payment screen.
     */
    @Override
    public void startActivity(Intent intent) {
        intent.putExtras(this.getIntent());
        super.startActivity(intent);
    }

    @Override
    protected boolean shouldCheckSubscription() {
        return false;
    }
}
