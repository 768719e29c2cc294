// Stand-in for the pay module's payment screens (Google Play, Braintree): billing is not rebuilt
// here. There is no store to pay in, so the screen says that purchases are unavailable, and offers a
// way back when its caller asks for one (StoreBaseFragment.EXTRA_SHOW_BACK).
package app.selvotra.android.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.selvotra.android.R;

public abstract class PaymentFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(requireContext());
        text.setText(R.string.billingUnavailableText);
        layout.addView(text);

        if (getArguments() != null && getArguments().getBoolean("io.selvotra.android.base.fragment.StoreBaseFragment.EXTRA_SHOW_BACK")) {
            TextView back = new TextView(requireContext());
            back.setText(R.string.billingUnavailableSecondAction);
            back.setPadding(0, padding, 0, padding);
            back.setOnClickListener(v -> requireActivity().finish());
            layout.addView(back);
        }
        return layout;
    }
}
