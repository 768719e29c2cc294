package io.selvotra.android.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.activity.SwitchToCourseActivity;
import io.selvotra.android.base.utils.CourseState;
import io.selvotra.android.base.utils.UserSettings;

import j9.ProductDetails;
import j9.PurchaseError;

import k9.LayoutIds;
import k9.StringIds;

import n9.Session;

import y9.CourseSyncManager;

import z9.PaymentManager;

/**
 * Transparent screen for the web payment. It fetches a payment code, opens the payment page with
 * it, and turns the page's result into course activation and a sync.
 */
public class PaySiteFlowActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutIds.activityPaySiteFlow);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Runs only on first creation, so recreation does not request a second code.
        if (savedInstanceState == null) {
            if (Session.isSignedIn()) {
                PaymentManager.getInstance().requestPaymentCode();
            } else {
                logger.error(new IllegalArgumentException("not signed in"), true);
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
        // Request code 10 is matched in onActivityResult.
        this.startActivityForResult(intent, 10);
    }

    @Override
    public void onPurchaseFinished(PurchaseError error, ProductDetails product, String errorMsg) {
        super.onPurchaseFinished(error, product, errorMsg);
        this.finish();
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean shouldCheckSubscription() {
        return false;
    }

    @Override
    protected boolean isTranslucent() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            logger.log("payment result received");
            // Any result other than RESULT_OK, including a user cancel, shows the payment error.
            if (resultCode == Activity.RESULT_OK) {
                UserSettings.getInstance().setPurchaseCompleted(true);
                String courseUuid = null;
                if (data != null) {
                    courseUuid = data.getStringExtra("io.selvotra.android.activity.PcHomePaymentWebpageActivity.RESULT_COURSE_UUID");
                    logger.log("activating course: " + courseUuid);
                }

                // With a course uuid, that course is opened; without one, the course is marked not
                // activated.
                if (!TextUtils.isEmpty(courseUuid)) {
                    Intent i = new Intent(this, SwitchToCourseActivity.class);
                    i.putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID", courseUuid);
                    startActivity(i);
                } else {
                    UserSettings.getInstance().setCourseActivated(false);
                }
                // The sync flag, state refresh and sync run in both cases.
                UserSettings.getInstance().setSyncNeeded(true);
                CourseState.getInstance().refresh();
                CourseSyncManager.getInstance().sync();
            } else {
                Toast.makeText(context, getString(StringIds.paymentError), Toast.LENGTH_SHORT).show();
            }

            // The screen always closes once the page returns.
            this.finish();
        }
    }
}
