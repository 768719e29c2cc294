package app.guess.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.selvotra.android.base.fragment.BaseFragment;

import app.util.UiUtils;

import resources.Id;
import resources.Layout2;

public class ErrorFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public static ErrorFragment createTechnicalError() {
        ErrorFragment f = new ErrorFragment();

        Bundle b = new Bundle();
        // This key must match the one read in onCreateView. Arguments set here are kept when the
        // fragment is recreated.
        b.putInt("io.selvotra.android.learn.fragment.LearnErrorFragment.ARGUMENT_TYPE", 1);

        f.setArguments(b);

        return f;
    }
    public static ErrorFragment createConnectionError() {
        ErrorFragment f = new ErrorFragment();

        Bundle b = new Bundle();
        b.putInt("io.selvotra.android.learn.fragment.LearnErrorFragment.ARGUMENT_TYPE", 2);

        f.setArguments(b);

        return f;
    }
    public static ErrorFragment createLoading() {
        ErrorFragment f = new ErrorFragment();

        Bundle b = new Bundle();
        b.putInt("io.selvotra.android.learn.fragment.LearnErrorFragment.ARGUMENT_TYPE", 3);

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(Layout2.r, container, false);

        // Delayed 300 ms so the view is attached and has a window token.
        root.postDelayed(() -> hideKeyboard(root), 300);

        // -1 marks missing arguments. Bundle.getInt also returns 0 for an absent key, and 0
        // matches no type either.
        int type = -1;

        Bundle b = getArguments();
        if (b != null) {
            type = b.getInt("io.selvotra.android.learn.fragment.LearnErrorFragment.ARGUMENT_TYPE");
        }

        FrameLayout fl = UiUtils.findChildView(root, Id.K);

        if(type == 3) {
            View.inflate(getActivity(), Layout2.S, fl);

        } else if (type == 1) {
            View.inflate(getActivity(), Layout2.Q, fl);

        } else if (type == 2) {
            View.inflate(getActivity(), Layout2.H, fl);
        } else{
            // Any type other than 1, 2 or 3 finishes the activity, and the root is still returned
            // with an empty container.
            activity.finish();
        }

        return root;
    }

    private void hideKeyboard(ViewGroup root) {
        UiUtils.toggleKeyboard(getActivity(), false, null, root.getWindowToken());
    }
}
