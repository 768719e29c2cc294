// Stand-in for the pay module's Braintree payment screen: billing is not rebuilt here (see
// PaymentFragment); there is no Braintree gateway to pay through.
package app.selvotra.android.pay.fragment;

public class BraintreePaymentFragment extends PaymentFragment {
}
