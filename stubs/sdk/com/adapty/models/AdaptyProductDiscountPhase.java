// Stand-in for the Adapty SDK (com.adapty:android-sdk, not served): one introductory phase of a subscription offer.
package com.adapty.models;

/**
 * Only price, payment mode and period; the SDK's phase also gives its number of periods.
 */
public final class AdaptyProductDiscountPhase {
    public enum PaymentMode {
        FREE_TRIAL, PAY_AS_YOU_GO, PAY_UPFRONT
    }

    private final AdaptyPaywallProduct.Price price;
    private final PaymentMode paymentMode;
    private final AdaptyProductSubscriptionPeriod subscriptionPeriod;

    public AdaptyProductDiscountPhase(AdaptyPaywallProduct.Price price, PaymentMode paymentMode,
                                      AdaptyProductSubscriptionPeriod subscriptionPeriod) {
        this.price = price;
        this.paymentMode = paymentMode;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public AdaptyPaywallProduct.Price getPrice() {
        return price;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public AdaptyProductSubscriptionPeriod getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
