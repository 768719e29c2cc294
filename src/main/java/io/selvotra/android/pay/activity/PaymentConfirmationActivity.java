/*
 * Shows an order summary for the product that PaymentManager holds as selected, checked against
 * the product name in the launch intent. The user can pay once the terms checkbox is ticked:
 * TermsCheckedListener keeps the pay button's enabled state in step with the checkbox, and
 * PayButtonClickListener starts the payment from this activity's product and category fields. The
 * payment result comes back through onPaymentResult and is handed to PaymentManager.
 */
package io.selvotra.android.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;

import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.ViewIds;
import io.selvotra.android.base.api.model.Products;
import io.selvotra.android.base.utils.PaymentManager;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;
import app.util.UiUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.HashMap;

import modules.app.features.pay.PayLayouts;
import modules.app.features.pay.PayViewIds;

public class PaymentConfirmationActivity extends BasePaymentActivity {

    private CheckBox termsCheckBox;
    /**
     * Package-private because PayButtonClickListener reads it. It stays null until onCreate
     * matches it, and onCreate finishes the activity when it can't.
     */
    Products.Product product;
    String category;
    private View payButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PayLayouts.activity_payment_confirmation);

        String productName = getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_PRODUCT_NAME");
        category = getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CATEGORY");

        log.info("product name: " + productName);
        Products.Product selProduct = PaymentManager.getInstance().getSelectedProduct();

        // The selected product is used only if the intent names it. An empty name, no selected
        // product or a different name leaves product null.
        if (!TextUtils.isEmpty(productName) && (selProduct != null) && selProduct.getName().equals(productName)) {
            product = selProduct;
        }

        if (product == null) {
            log.error("product missing");
            log.reportError(new Exception("can't load product or services: " + productName), true);
            finish();
            // Returning here skips the view setup below, which dereferences product.
            return;
        }

        termsCheckBox = (CheckBox) UiUtils.findActivityView(this, PayViewIds.checkbox);
        payButton = (View) UiUtils.findActivityView(this, PayViewIds.payButton);

        SelvotraTextView payButtonText = (SelvotraTextView) UiUtils.findActivityView(this, PayViewIds.payButtonText);

        SelvotraTextView courseText = (SelvotraTextView) UiUtils.findActivityView(this, PayViewIds.courseText);
        SelvotraTextView totalPriceText = (SelvotraTextView) UiUtils.findActivityView(this, PayViewIds.totalPriceText);
        SelvotraTextView durationText = (SelvotraTextView) UiUtils.findActivityView(this, PayViewIds.durationText);
        SelvotraTextView periodText = (SelvotraTextView) UiUtils.findActivityView(this, PayViewIds.periodText);

        // One map feeds several strings, and each template picks the keys it needs, here "label"
        // and "amount".
        HashMap<String, String> labelAndAmount = new HashMap<>();
        labelAndAmount.put("label", ViewHelper.getProductLabel(this, product.getName()).toString());
        // The first price and the first period are used throughout, so the product needs at least
        // one of each or get(0) throws.
        labelAndAmount.put("amount", ViewHelper.formatPrice(product.getPrices().get(0).getAmount(), product.getPrices().get(0).getCurrency()));

        courseText.setXmlResource(StringIds.order_summary_course, labelAndAmount);
        payButtonText.setXmlResource(StringIds.payment_form_pay_btn, labelAndAmount);
        totalPriceText.setXmlResource(StringIds.order_summary_total, labelAndAmount);

        HashMap<String, String> durationTimeSpan = ViewHelper.getDurationArgs(product.getPeriods().get(0).getDuration());
        durationText.setXmlResource(StringIds.order_summary_duration, durationTimeSpan);

        DateTime startDate = new DateTime(product.getPeriods().get(0).getStart());
        DateTime endDate = new DateTime(product.getPeriods().get(0).getEnd());

        // The period string gets the same map with start and end added alongside label and amount.
        labelAndAmount.put("start", formatDate(startDate));
        labelAndAmount.put("end", formatDate(endDate));
        periodText.setXmlResource(StringIds.order_summary_period, labelAndAmount);

        payButton.setOnClickListener(new PayButtonClickListener(this));

        // Called once here so the button starts disabled unless the box is already checked; from
        // then on the listener keeps it in step.
        updatePayButtonState();
        termsCheckBox.setOnCheckedChangeListener(new TermsCheckedListener(this));

        SelvotraTextView upsell = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.disclaimerUpsellText);
        ViewHelper.setupDisclaimerText(upsell);
    }

    /**
     * Drops the time of day through LocalDate, whose toDate gives midnight in the default time
     * zone. The result is then formatted with the device's medium date format.
     */
    private String formatDate(DateTime d) {
        LocalDate ld = d.toLocalDate();
        java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(this);
        return dateFormat.format(ld.toDate());
    }

    @Override
    public void onPaymentResult(io.selvotra.android.base.api.model.PurchaseResult resultCode, Products.Product product, String transactionId, String message) {
        // The base class handles the result first, then PaymentManager acts on it with this
        // activity as context.
        super.onPaymentResult(resultCode, product, transactionId, message);
        PaymentManager.getInstance().handlePaymentResult(this, resultCode, product, transactionId, message);
    }

    /**
     * Package-private so TermsCheckedListener can call it; the button is enabled exactly when the
     * terms checkbox is checked.
     */
    final void updatePayButtonState() {
        payButton.setEnabled(termsCheckBox.isChecked());
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }
}
