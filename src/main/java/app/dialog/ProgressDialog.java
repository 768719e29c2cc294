/*
 * Blocking progress indicator that inflates its layout in onCreateView, drops the window
 * background and schedules onTimeout after timeoutMillis. It closes itself in onResume unless the
 * host BaseActivity reports a progress dialog as showing. On timeout it dismisses and reports
 * onCancelled to the listener. The listener is saved in onSaveInstanceState and restored in
 * onCreate.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.res.LayoutRes;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.HeavyState;
import io.selvotra.android.business.utils.ThreadDispatcher;

public class ProgressDialog extends BaseDialogFragment {
    private ProgressListener listener;

    /**
     * 65000 ms, so the dialog closes itself about 65 seconds after its view is created.
     */
    private final int timeoutMillis = 65000;

    public interface ProgressListener {
        void onCancelled();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            HeavyState<?> heavyState = savedInstanceState.getParcelable("io.selvotra.android.base.dialog.NewProgressDialog.KEY_LISTENER");
            listener = (ProgressListener) heavyState.getValue();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.progressDialog, container, false);

        // Remove the dialog container background
        Dialog dialog = requireDialog();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /* Without a listener the dialog is not cancelable */
        if (listener == null) {
            // Checked once while the view is built: a listener set after this point does not make
            // the dialog cancelable.
            setCancelable(false);
        }

        // Even with a listener, touching outside never cancels; a back press can cancel only when
        // a listener was present here.
        dialog.setCanceledOnTouchOutside(false);

        // A new timeout is posted every time onCreateView runs; onTimeout's isAdded check ignores
        // any that fire after the fragment is gone.
        ThreadDispatcher.getInstance().postMainDelayed(this::onTimeout, (long)timeoutMillis);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity activity = (BaseActivity) getActivity();
        // The activity's isProgressDialogShowing flag decides whether the dialog may stay; a null
        // activity falls through to dismiss.
        if (activity != null && activity.isProgressDialogShowing()) {
            // keep the dialog while the activity reports it as showing
            return;
        }

        // A failure from dismiss is reported instead of being thrown out of onResume.
        try {
            dismiss();
        } catch (Exception ex) {
            logger.captureException(ex);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("io.selvotra.android.base.dialog.NewProgressDialog.KEY_LISTENER", new HeavyState<>(listener));
        super.onSaveInstanceState(outState);
    }

    /**
     * dismiss runs before the listener is told, and neither runs once the fragment is no longer added.
     */
    private void onTimeout() {
        if (!this.isAdded()) {
            return;
        }

        try {
            dismiss();
            if (this.listener != null) {
                this.listener.onCancelled();
            }
        } catch (Exception ex) {
            logger.captureException(ex);
        }
    }
}
