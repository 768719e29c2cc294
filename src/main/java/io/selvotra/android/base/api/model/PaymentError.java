package io.selvotra.android.base.api.model;

/**
 * Why a store payment failed.
 */
public class PaymentError {
    public enum Type {
        /** The payment server could not be reached or answered with an error. */
        SERVER,
        /** The payment was declined. */
        DECLINED
    }
}
