package app.guess.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.utils.SessionManager;

import network.AccountRepository;

import app.util.UiUtils;

import resources.Id;
import resources.Layout2;

public class FeedbackFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(Layout2.m, container, false);

        // Hide the keyboard after 300 ms, not at once: getWindowToken() returns null until the
        // view is attached to a window.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                UiUtils.toggleKeyboard(getActivity(), false, null, root.getWindowToken());
            }
        }, 300);

        SelvotraTextView button = UiUtils.findChildView(root, Id.g1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appVersion = SessionManager.getInstance().getSecret();
                String feedback = SessionManager.getInstance().getRefreshToken();

                // Both values must be present. Otherwise the tap is ignored and the session is
                // left as it is.
                if (appVersion != null && feedback != null ) {

                    AccountRepository.getInstance().saveTerms(feedback, appVersion);
                    // Clearing follows the save call, so saveTerms gets the values read before
                    // clear().
                    SessionManager.getInstance().clear();
                }

            }
        });

        return root;
    }
}
