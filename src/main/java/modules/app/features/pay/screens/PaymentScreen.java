package modules.app.features.pay.screens;

/**
 * Marks the screens of the payment flow.
 */
public interface PaymentScreen {
}
