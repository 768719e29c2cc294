/*
 * Shows an order summary for the payment option that PaySiteManager holds as selected, and starts
 * payment when the user taps pay. onCreate accepts that option only if its name equals the product
 * name passed in the intent; otherwise it reports to Sentry and closes. The pay button is enabled
 * only while the checkbox is ticked, and updatePayButtonState runs again on every toggle. A click
 * sends the option, the category extra and a nonce extra to PaySiteManager.startPayment, and the
 * outcome returns through onPaymentResult, which passes it to PaySiteManager.handlePaymentResult.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import io.selvotra.android.R;
import io.selvotra.android.payment.model.PaymentCallbacks;
import io.selvotra.android.payment.model.PaymentOptions;
import io.selvotra.android.utils.PaySiteManager;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;
import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.util.HashMap;

import org.a.a.n;

public class PaymentConfirmationActivity extends BaseActivity {
    /**
     * Set only when the manager's selected option matches the intent's product name; if it stays
     * null, onCreate ends early.
     */
    private PaymentOptions.PaymentOption product;
    /**
     * Category from the intent, held until the pay click forwards it to startPayment.
     */
    private String category;
    private CheckBox checkbox;
    private View payButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation);

        String productName = this.getIntent().getStringExtra("io.selvotra.android.activity.PaymentActivity.EXTRA_PRODUCT_NAME");
        this.category = this.getIntent().getStringExtra("io.selvotra.android.activity.PaymentActivity.EXTRA_CATEGORY");

        this.logger.debug("product name: " + productName);

        PaymentOptions.PaymentOption productFromIntent = PaySiteManager.getInstance().getSelectedOption();
        // Both checks must pass: an empty name, or an intent naming one product while the manager
        // holds another, leaves product null.
        if (!TextUtils.isEmpty(productName) && productFromIntent != null && productFromIntent.getName().equals(productName)) {
            this.product = productFromIntent;
        }

        if (this.product == null) {
            this.logger.error("product missing");
            Sentry.capture(new EventBuilder()
                    .a("can't load product or services: " + productName)
                    .withLevel(Event.Level.ERROR));
            // Finishing and returning before any view lookup means no summary or listeners are set
            // up for a missing product.
            this.finish();
            return;
        }
        this.checkbox = (CheckBox) ViewUtils.findView(this, R.id.checkbox);
        this.payButton = (View) ViewUtils.findView(this, R.id.payButton);
        SelvotraTextView payButtonText = (SelvotraTextView) ViewUtils.findView(this, R.id.payButtonText);

        SelvotraTextView courseText = (SelvotraTextView) ViewUtils.findView(this, R.id.courseText);
        SelvotraTextView totalPriceText = (SelvotraTextView) ViewUtils.findView(this, R.id.totalPriceText);
        SelvotraTextView durationText = (SelvotraTextView) ViewUtils.findView(this, R.id.durationText);

        SelvotraTextView periodText = (SelvotraTextView) ViewUtils.findView(this, R.id.periodText);

        // One map feeds the label and amount placeholders into three strings; only the first price
        // entry is read, so the prices list must not be empty.
        HashMap<String, String> replace = new HashMap<>();
        replace.put("label", ViewUtils.formatPrice(this, product.getName()).toString());
        replace.put("amount", ViewUtils.formatAmount(product.getPrices().get(0).getAmount(), product.getPrices().get(0).getCurrency()));

        courseText.setXmlResource(R.string.order_summary_course, replace);
        payButtonText.setXmlResource(R.string.payment_form_pay_btn, replace);
        totalPriceText.setXmlResource(R.string.order_summary_total, replace);
        durationText.setXmlResourceWithArgs(R.string.order_summary_duration,
                ViewUtils.formatDuration(product.getPeriods().get(0).getDuration()));

        // Start and end come from the first period only, and are added to the map after the
        // earlier strings were filled, so only the period text uses them.
        org.a.a.b_2 sdt = new org.a.a.b_2(product.getPeriods().get(0).getStart());
        org.a.a.b_2 edt = new org.a.a.b_2(product.getPeriods().get(0).getEnd());
        replace.put("start", formatDate(sdt));
        replace.put("end", formatDate(edt));

        periodText.setXmlResource(R.string.order_summary_period, replace);
        this.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentConfirmationActivity.this.logger.debug("pay()");
                // Progress is shown here, and the payment outcome arrives later through
                // onPaymentResult.
                PaymentConfirmationActivity.this.showProgress(true);
                PaySiteManager.getInstance().startPayment(PaymentConfirmationActivity.this.product,
                        PaymentConfirmationActivity.this.category,
                        PaymentConfirmationActivity.this.getIntent().getStringExtra("io.selvotra.android.activity.PaymentActivity.EXTRA_NONCE"));
            }
        });

        // Sets the starting state before the listener is attached, so the button begins disabled
        // unless the checkbox starts checked.
        this.updatePayButtonState();
        this.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PaymentConfirmationActivity.this.updatePayButtonState();
            }
        });

        SelvotraTextView disclaimerUpsell = (SelvotraTextView) ViewUtils.findView(this, R.id.disclaimerUpsellText);
        ViewUtils.linkify(disclaimerUpsell);
    }

    /**
     * Converts the value through p_() and d() and formats it with the user's medium date format
     * for this context.
     */
    private String formatDate(org.a.a.b_2 date) {

        n dateTime = date.p_();

        return DateFormat.getMediumDateFormat(this).format(dateTime.d());
    }

    private void updatePayButtonState() {

        // Enabled exactly while checked: ticking enables pay, unticking disables it again.
        this.payButton.setEnabled(this.checkbox.isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the screen; every other item goes to the base class.
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onPaymentResult(PaymentCallbacks.PaymentMethodInfo paymentMethodInfo, PaymentOptions.PaymentOption option, String orderId, String status) {
        super.onPaymentResult(paymentMethodInfo, option, orderId, status);

        // The base class sees the result first, then PaySiteManager handles it with this activity
        // as context.
        PaySiteManager.getInstance().handlePaymentResult(this, paymentMethodInfo, option, orderId, status);
    }
}
