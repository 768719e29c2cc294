package io.selvotra.android.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;

import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.ViewIds;
import io.selvotra.android.base.api.model.ProductsResponse;
import io.selvotra.android.base.utils.PaymentManager;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTextView;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import j.a.a.n;

import java.util.HashMap;

import modules.app.features.pay.PayLayouts;
import modules.app.features.pay.PayViewIds;
import modules.reporting.ErrorReporter;

/**
 * Order confirmation for the product chosen in PaymentManager. Pay stays disabled until the terms
 * checkbox is ticked.
 */
public class PaymentConfirmationActivity extends BasePaymentActivity {

    private CheckBox termsCheckBox;
    ProductsResponse.Product product;
    String category;
    private View payButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PayLayouts.activity_payment_confirmation);

        String productName = getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_PRODUCT_NAME");
        category = getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CATEGORY");

        log.info("product name: " + productName);
        ProductsResponse.Product selProduct = PaymentManager.getInstance().getSelectedProduct();

        // The selected product is used only if its name equals the intent's product name. An empty
        // name or a mismatch leaves product null.
        if (!TextUtils.isEmpty(productName) && (selProduct != null) && selProduct.getName().equals(productName)) {
            product = selProduct;
        }

        // Everything below dereferences product, so without it the screen reports an error and
        // closes before any view is bound.
        if (product == null) {
            log.error("product missing");
            EventBuilder builder = new EventBuilder();
            builder.c("can't load product or services: " + productName);
            builder.withLevel(Event.Level.ERROR);
            ErrorReporter.capture(builder);
            finish();
            return;
        }

        termsCheckBox = (CheckBox) ViewHelper.findView(this, PayViewIds.checkbox);
        payButton = (View) ViewHelper.findView(this, PayViewIds.payButton);

        SelvotraTextView payButtonText = (SelvotraTextView) ViewHelper.findView(this, PayViewIds.payButtonText);

        SelvotraTextView courseText = (SelvotraTextView) ViewHelper.findView(this, PayViewIds.courseText);
        SelvotraTextView totalPriceText = (SelvotraTextView) ViewHelper.findView(this, PayViewIds.totalPriceText);
        SelvotraTextView durationText = (SelvotraTextView) ViewHelper.findView(this, PayViewIds.durationText);
        SelvotraTextView periodText = (SelvotraTextView) ViewHelper.findView(this, PayViewIds.periodText);

        HashMap<String, String> labelAndAmount = new HashMap<>();
        labelAndAmount.put("label", ViewHelper.getProductLabel(this, product.getName()).toString());
        // Only the first price is shown. The product needs at least one price, or get(0) throws.
        labelAndAmount.put("amount", ViewHelper.formatPrice(product.getPrices().get(0).getAmount(), product.getPrices().get(0).getCurrency()));

        courseText.setFormattedText(StringIds.order_summary_course, labelAndAmount);
        payButtonText.setFormattedText(StringIds.payment_form_pay_btn, labelAndAmount);
        totalPriceText.setFormattedText(StringIds.order_summary_total, labelAndAmount);

        // Duration, start and end all come from the first period, so at least one period is
        // required.
        HashMap<String, String> durationTimeSpan = ViewHelper.getDurationArgs(product.getPeriods().get(0).getDuration());
        durationText.setFormattedText(StringIds.order_summary_duration, durationTimeSpan);

        j.a.a.b_2 startDate = new j.a.a.b_2(product.getPeriods().get(0).getStart());
        j.a.a.b_2 endDate = new j.a.a.b_2(product.getPeriods().get(0).getEnd());

        // The map is reused, so the period text can use label and amount as well as the dates.
        // Texts formatted earlier do not see start or end.
        labelAndAmount.put("start", formatDate(startDate));
        labelAndAmount.put("end", formatDate(endDate));
        periodText.setFormattedText(StringIds.order_summary_period, labelAndAmount);

        payButton.setOnClickListener(new PayButtonClickListener(this));

        // Matches the button to the checkbox's current state before the listener takes over later
        // changes.
        updatePayButtonState();
        termsCheckBox.setOnCheckedChangeListener(new TermsCheckedListener(this));

        SelvotraTextView upsell = (SelvotraTextView) ViewHelper.findView(this, ViewIds.disclaimerUpsellText);
        ViewHelper.setupDisclaimerText(upsell);
    }

    /**
     * Formats with the device's medium date format, so the output follows the user's locale.
     */
    private String formatDate(j.a.a.b_2 d) {
        n ld = d.k();
        java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(this);
        return dateFormat.format(ld.l());
    }

    @Override
    public void onPaymentResult(io.selvotra.android.base.api.model.PurchaseResult resultCode, ProductsResponse.Product product, String transactionId, String message) {
        super.onPaymentResult(resultCode, product, transactionId, message);
        // The base class sees the result first, then PaymentManager handles it for this activity.
        PaymentManager.getInstance().handlePaymentResult(this, resultCode, product, transactionId, message);
    }

    /**
     * The button is enabled exactly when the terms box is checked.
     */
    final void updatePayButtonState() {
        payButton.setEnabled(termsCheckBox.isChecked());
    }

    @Override
    protected boolean isCloseable() {
        return true;
    }
}
