package io.selvotra.android.pay.activity;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.api.model.PaymentError;
import io.selvotra.android.base.api.model.Products;
import io.selvotra.android.base.api.model.PurchaseResult;
import io.selvotra.android.base.utils.PaymentManager;

/**
 * The screens that follow a payment: each leaves through its own buttons. The payment server's
 * answers (PaymentManager's events on the EventBus) reach the hooks below, which do nothing until
 * a screen overrides them.
 */
public abstract class BasePaymentActivity extends BaseActivity {

    @Override
    public void onEvent(Object event) {
        if (event instanceof PaymentManager.ClientTokenEvent) {
            PaymentManager.ClientTokenEvent e = (PaymentManager.ClientTokenEvent) event;
            onClientToken(e.product, e.token, e.message);
        } else if (event instanceof PaymentManager.PaymentResultEvent) {
            PaymentManager.PaymentResultEvent e = (PaymentManager.PaymentResultEvent) event;
            onPaymentResult(e.result, e.product, e.transactionId, e.message);
            if (e.result != PurchaseResult.SUCCESS) {
                onPaymentFailed(PaymentError.Type.DECLINED, e.product, null, e.message);
            }
        } else if (event instanceof PaymentManager.PaymentCodeEvent) {
            PaymentManager.PaymentCodeEvent e = (PaymentManager.PaymentCodeEvent) event;
            if (e.code != null) {
                onPaymentCodeReceived(e.code);
            } else {
                onPurchaseFinished(PaymentError.Type.SERVER, null, e.error);
            }
        } else if (event instanceof PaymentManager.GooglePaymentEvent) {
            onPaymentResult(((PaymentManager.GooglePaymentEvent) event).error);
        }
    }

    public void onClientToken(Products.Product product, String token, String message) {
    }

    public void onPaymentResult(PurchaseResult result, Products.Product product, String transactionId, String message) {
    }

    /** A Google Play purchase's record: null on success, else the error message. */
    public void onPaymentResult(String errorMsg) {
    }

    public void onPaymentFailed(PaymentError.Type errorType, Products.Product product, String title, String message) {
    }

    public void onPaymentCodeReceived(String code) {
    }

    public void onPurchaseFinished(PaymentError.Type error, Products.Product product, String errorMsg) {
    }
}
