package io.selvotra.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import io.selvotra.android.http.response.PaymentResponse;
import io.selvotra.android.http.response.PaymentResult;
import io.selvotra.android.http.response.ProductsResponse;
import io.selvotra.android.utils.PurchaseManager;

/**
 * The older products list's base: the category and the payment to resume (EXTRA_CATEGORY,
 * EXTRA_PAYMENT_UUID) and whether a trial is offered (EXTRA_IS_TRIAL). Once the screen is
 * created, the category's catalog is loaded (productsInfo) and updateUi2 shows it. The payment
 * server's answers (PurchaseManager's events on the EventBus) reach the hooks below; the pending
 * progress shows while a request runs.
 */
public abstract class ProductsBaseActivity extends BaseActivity {
    protected final Context context = this;

    protected String category;
    protected String paymentUuid;
    protected boolean isTrial;
    protected ProductsResponse productsInfo;

    private Bundle savedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.savedInstanceState = savedInstanceState;
        category = getIntent().getStringExtra("io.selvotra.android.activity.ProductsListBaseActivity.EXTRA_CATEGORY");
        paymentUuid = getIntent().getStringExtra("io.selvotra.android.activity.ProductsListBaseActivity.EXTRA_PAYMENT_UUID");
        isTrial = getIntent().getBooleanExtra("io.selvotra.android.activity.ProductsListBaseActivity.EXTRA_IS_TRIAL", false);
    }

    /** The catalog loads once the screen has looked up its views; without a category or payment there is none. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(paymentUuid)) {
            setPending(true);
            PurchaseManager.getInstance().loadProducts(category, paymentUuid);
        }
    }

    /** Whether the screen is open to a signed-out user. */
    protected boolean isLoginSkipped() {
        return false;
    }

    @Override
    public boolean requiresSignIn() {
        return !isLoginSkipped();
    }

    /** Shows the catalog (productsInfo): its trial and the payment to resume, either may be null. */
    protected abstract void updateUi2(Bundle savedInstanceState, ProductsResponse.Trial trialInfo, PaymentResult paymentResult);

    /** Shows or hides the progress while a payment request runs. */
    protected void setPending(boolean pending) {
        if (pending) {
            showProgressDialog(null);
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof PurchaseManager.ProductsEvent) {
            PurchaseManager.ProductsEvent e = (PurchaseManager.ProductsEvent) event;
            if (e.products == null) {
                setPending(false);
                Toast.makeText(this, e.error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            productsInfo = e.products;
            updateUi2(savedInstanceState, productsInfo.getTrial(), productsInfo.getPayment());
        } else if (event instanceof PurchaseManager.BraintreeTokenEvent) {
            PurchaseManager.BraintreeTokenEvent e = (PurchaseManager.BraintreeTokenEvent) event;
            onBraintreeTokenReceived(e.product, e.token, e.error);
        } else if (event instanceof PurchaseManager.RakutenOrderEvent) {
            PurchaseManager.RakutenOrderEvent e = (PurchaseManager.RakutenOrderEvent) event;
            onRakutenOrderCreated(e.product, e.orderId);
        } else if (event instanceof PurchaseManager.PaymentDoneEvent) {
            PurchaseManager.PaymentDoneEvent e = (PurchaseManager.PaymentDoneEvent) event;
            onPaymentDone(e.payment.getDraft(), e.product, e.payment.getTrialToken(), e.payment.isTrialRoot(),
                    e.payment.getPaymentProvider());
        } else if (event instanceof PurchaseManager.PaymentFailedEvent) {
            setPending(false);
            Toast.makeText(this, ((PurchaseManager.PaymentFailedEvent) event).error, Toast.LENGTH_SHORT).show();
        }
    }

    public void onPaymentDone(PaymentResponse.Draft draft, ProductsResponse.Product product, String trialToken, boolean trialRoot, String paymentProvider) {
    }

    public void onBraintreeTokenReceived(ProductsResponse.Product product, String token, String error) {
    }

    public void onRakutenOrderCreated(ProductsResponse.Product product, String orderId) {
    }
}
