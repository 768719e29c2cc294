/*
 * Hosts a single payment fragment chosen by the intent's payment-method extra: "google" and
 * "braintree" each select a fragment type, and any other value finishes the activity. The fragment
 * receives all intent extras plus a flag to show a back button. It is placed in the frame
 * container only on first creation.
 */
package io.selvotra.android.pay.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.selvotra.android.pay.R;
import app.selvotra.android.pay.fragment.GooglePaymentFragment;
import app.selvotra.android.pay.fragment.BraintreePaymentFragment;
import app.selvotra.android.pay.fragment.PaymentFragment;

import io.selvotra.android.base.activity.BaseActivity;

public class PayFragmentActivity extends BaseActivity {

    /**
     * Returns null for a missing or unknown method, and onCreate treats null as a reason to
     * finish.
     */
    private PaymentFragment createPaymentFragment() {
        String paymentMethod = getIntent().getStringExtra("io.selvotra.android.pay.activity.PayFragmentActivity.EXTRA_PAYMENT_METHOD");
        Bundle args = new Bundle();
        PaymentFragment paymentFragment = null;

        if ("google".equals(paymentMethod)) {
            paymentFragment = new GooglePaymentFragment();
        } else if ("braintree".equals(paymentMethod)) {
            paymentFragment = new BraintreePaymentFragment();
        }

        if (paymentFragment != null) {
            paymentFragment.setArguments(args);
        }

        return paymentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame_container);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack duplicates.
        if (savedInstanceState == null) {
            Fragment f = createPaymentFragment();

            if (f != null) {
                Bundle args = f.getArguments();

                if (args == null) {
                    args = new Bundle();
                    f.setArguments(args);
                }

                // Extras are non-null here, because a fragment is only created when the
                // payment-method extra matched.
                args.putAll(this.getIntent().getExtras());
                args.putBoolean("io.selvotra.android.base.fragment.StoreBaseFragment.EXTRA_SHOW_BACK", true);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragmentContainer, f);
                ft.commit();
            } else {
                // we didn't get a valid fragment, just finish
                finish();
            }
        }
    }
}
