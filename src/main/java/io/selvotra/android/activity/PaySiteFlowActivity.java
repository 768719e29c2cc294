/*
 * Drives a paid-site purchase for the category in its launch intent while showing only a
 * please-wait layout. On first creation it starts the PaySiteManager flow if the user is signed
 * in; without a category or a sign-in, it logs an error and closes. startPayment opens
 * PayAppPaymentWebpageActivity for a result with the token and category. onActivityResult handles
 * that result: on success it switches to a returned course or refreshes course state, and
 * otherwise it shows an error toast, and in either case it then finishes. onPaymentResult hands
 * its payment details to PaySiteManager and closes.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import io.selvotra.android.R;
import io.selvotra.android.api.AccountService;
import io.selvotra.android.api.model.PaymentCallbacks;
import io.selvotra.android.api.model.PaymentOptions;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.model.Course;
import io.selvotra.android.utils.CourseStateManager;
import io.selvotra.android.utils.PaySiteManager;

public class PaySiteFlowActivity extends BaseActivity {
    /**
     * Request code linking startPayment to onActivityResult.
     */
    private final int PAYMENT_REQUEST_CODE = 10;

    private String category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_please_wait);

        this.category = getIntent().getStringExtra("io.selvotra.android.activity.ProductsListBaseActivity.EXTRA_CATEGORY");

        if (TextUtils.isEmpty(category)) {
            log.error(new IllegalArgumentException("no category or paymentUuid"), true);
            finish();

            return;
        }

        log.info("category: " + category);

        // The flow starts only on first creation, so a recreated activity does not start a second
        // flow.
        if (savedInstanceState == null) {
            if (DataManager.isSignedIn()) {
                PaySiteManager.getInstance().startFlow(category);
            } else {
                log.error(new IllegalArgumentException("not signed in"), true);
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PAYMENT_REQUEST_CODE) {
            log.info("payment result received");
            if (resultCode == RESULT_OK) {
                // Course state is marked for refresh on every successful payment, whether or not a
                // course uuid comes back.
                CourseStateManager.getInstance().setNeedsRefresh(true);

                String courseUuid = null;

                if (data != null) {
                    courseUuid = data.getStringExtra("io.selvotra.android.activity.PayAppPaymentWebpageActivity.RESULT_COURSE_UUID");
                    log.info("activating course: " + courseUuid);
                }

                // A returned course uuid starts SwitchToCourseActivity; without one, course state
                // is refreshed in place.
                if (!TextUtils.isEmpty(courseUuid)) {
                    Intent intent = new Intent(PaySiteFlowActivity.this, SwitchToCourseActivity.class);
                    intent.putExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_COURSE_UUID", courseUuid);
                    startActivity(intent);
                } else {
                    CourseStateManager.getInstance().refresh();
                }

                // In both cases the current course, if there is one, is also refreshed through
                // AccountService.
                Course course = DataManager.getInstance().getCurrentCourse();
                if (course != null) {
                    AccountService.getInstance().refreshCourse(course.uuid);
                }

            } else {
                // Any result other than RESULT_OK, including leaving the web page by cancelling,
                // shows the same error toast.
                Toast.makeText(context, getString(R.string.toeic_registration_error_default), Toast.LENGTH_SHORT).show();
            }

            finish();
        }
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    public void onPaymentResult(PaymentCallbacks.PaymentMethodInfo paymentMethodInfo,
                                PaymentOptions.PaymentOption paymentOption,
                                String paymentUuid,
                                String connectPrice) {

        super.onPaymentResult(paymentMethodInfo, paymentOption, paymentUuid, connectPrice);
        PaySiteManager.getInstance().handlePaymentResult(this, paymentMethodInfo, paymentOption, paymentUuid, connectPrice);
        finish();
    }

    /**
     * The category read in onCreate is sent as the catalog parameter of the payment page.
     */
    @Override
    public void startPayment(String token) {
        super.startPayment(token);

        Intent intent = new Intent(this, PayAppPaymentWebpageActivity.class);
        intent.putExtra("io.selvotra.android.activity.AbstractWebPageActivity.EXTRA_TITLE", getString(R.string.toeic_registration_payment_title));
        intent.putExtra("io.selvotra.android.activity.PayAppPaymentWebpageActivity.EXTRA_TOKEN", token);
        intent.putExtra("io.selvotra.android.activity.PayAppPaymentWebpageActivity.EXTRA_CATALOG", category);
        startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    @Override
    protected boolean isCloseOnFinish() {
        return false;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

}
