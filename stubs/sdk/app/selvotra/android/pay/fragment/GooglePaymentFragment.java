// Stand-in for the pay module's Google Play payment screen: billing is not rebuilt here (see
// PaymentFragment); there is no Play store to pay in.
package app.selvotra.android.pay.fragment;

public class GooglePaymentFragment extends PaymentFragment {
}
