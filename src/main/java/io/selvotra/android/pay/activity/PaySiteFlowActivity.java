/*
 * A translucent screen without a toolbar that runs a web-based payment. On first creation for a
 * signed-in user it requests a payment code and opens the payment web page with that code. It then
 * handles the page's result. On success it marks the subscription for refresh, opens the course
 * switch when the page returned a course uuid, and forces a sync; any other result shows a payment
 * error toast. The screen closes after the web page result or a finished purchase.
 */
package io.selvotra.android.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import billing.SubscriptionRepository;
import common.IntentFactory;
import io.selvotra.android.base.api.model.PaymentError;
import io.selvotra.android.base.api.model.Products;

import k9.LayoutIds;
import k9.StringIds;

import io.selvotra.android.business.data.AccountManager;

import io.selvotra.android.business.data.SyncManager;

import io.selvotra.android.base.utils.PaymentManager;

public class PaySiteFlowActivity extends BasePaymentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutIds.activityPaySiteFlow);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Runs only on first creation, so a recreated screen does not request a second code. A
        // signed-out user gets an error report and the screen closes.
        if (savedInstanceState == null) {
            if (AccountManager.isSignedIn()) {
                PaymentManager.getInstance().requestPaymentCode();
            } else {
                log.reportError(new IllegalArgumentException("not signed in"), true);
                this.finish();
            }
        }
    }

    @Override
    public void onPaymentCodeReceived(String code) {
        super.onPaymentCodeReceived(code);

        Intent intent = new Intent(this, PcHomePaymentWebpageActivity.class);
        intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", getString(StringIds.pcHomePaymentTitle));
        intent.putExtra("io.selvotra.android.activity.PcHomePaymentWebpageActivity.EXTRA_CODE", code);
        // Request code 10 ties the web page's result back to onActivityResult below.
        this.startActivityForResult(intent, 10);
    }

    @Override
    public void onPurchaseFinished(PaymentError.Type error, Products.Product product, String errorMsg) {
        super.onPurchaseFinished(error, product, errorMsg);
        this.finish();
    }

    protected boolean hasToolbar() {
        return false;
    }

    protected boolean shouldCheckSubscription() {
        return false;
    }

    protected boolean isTranslucent() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            log.log("payment result received");
            if (resultCode == Activity.RESULT_OK) {
                // A purchase makes the subscription's next check ask the server again.
                SubscriptionRepository.setRefreshNeeded(true);
                String courseUuid = null;
                if (data != null) {
                    courseUuid = data.getStringExtra("io.selvotra.android.activity.PcHomePaymentWebpageActivity.RESULT_COURSE_UUID");
                    log.log("activating course: " + courseUuid);
                }

                // With a course uuid, the course switch (version A's screen, the kept copy) opens
                // that course.
                if (!TextUtils.isEmpty(courseUuid)) {
                    Intent i = IntentFactory.create(this, "io.selvotra.android.activity.SwitchToCourseActivity");
                    i.putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID", courseUuid);
                    startActivity(i);
                }
                // The course state and account are synced again in both cases.
                SyncManager.getInstance().forceSync(false);
            } else {
                // Any result other than OK, including the page's RESULT_CANCELED, shows the
                // generic error.
                Toast.makeText(this, getString(StringIds.paymentError), Toast.LENGTH_SHORT).show();
            }

            // Closes after every result with code 10, whether it succeeded or not.
            this.finish();
        }
    }
}
