/*
 * Two-button confirmation dialog built in onCreateDialog from the fragment's arguments, reporting
 * to a ConfirmationListener. The listener is found per event: first the one set through
 * setListener, else the host activity if it implements the interface, else none. Each button
 * dismisses the dialog and then calls onConfirm or onDecline; cancelling calls onCancel. The set
 * listener is saved in onSaveInstanceState and read back in onCreateDialog when state is restored.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.res.IdRes;
import app.res.LayoutRes;
import app.resources.AppThemeIds;
import androidx.appcompat.app.AlertDialog;
import app.util.UiUtils;

import io.selvotra.android.base.data.HeavyState;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.Map;

public class ConfirmationDialog extends BaseDialogFragment {
    /**
     * Callbacks for the three ways the dialog can end: positive button, negative button, or
     * cancel.
     */
    public interface ConfirmationListener {
        void onConfirm();
        void onDecline();
        void onCancel();
    }

    /**
     * Empty implementation of all three callbacks.
     */
    public static class NoOpConfirmationListener implements ConfirmationListener {
        @Override
        public void onConfirm() {}
        @Override
        public void onDecline() {}
        @Override
        public void onCancel() {}
    }

    /**
     * Typed as NoOpConfirmationListener, so only that class or its subclasses can be set here; the
     * activity fallback in resolveListener accepts any ConfirmationListener.
     */
    private NoOpConfirmationListener listener;

    /**
     * Static accessor that the anonymous click listeners use to reach resolveListener.
     */
    static ConfirmationListener getListenerOf(ConfirmationDialog dialog) {
        return dialog.resolveListener();
    }

    /**
     * Resolved on each call rather than cached, so the current host activity is checked each time.
     */
    private ConfirmationListener resolveListener() {
        if (listener != null) {
            return listener;
        } else if (getActivity() instanceof ConfirmationListener) {
            return (ConfirmationListener) getActivity();
        } else {
            return null;
        }
    }

    public void setListener(NoOpConfirmationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ConfirmationListener confirmationListener = resolveListener();
        if (confirmationListener != null) {
            confirmationListener.onCancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("io.selvotra.android.dialog.ConfirmationDialog.KEY_LISTENER", new HeavyState<>(listener));
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the listener saved in onSaveInstanceState; the key must match the one written
        // there.
        if (savedInstanceState != null) {
            HeavyState<?> heavyState = savedInstanceState.getParcelable("io.selvotra.android.dialog.ConfirmationDialog.KEY_LISTENER");
            listener = (NoOpConfirmationListener) heavyState.getValue();
        }
        View dialog = View.inflate(getActivity(), LayoutRes.confirmationDialog, null);

        SelvotraTextView dialogMessage = UiUtils.findChildView(dialog, IdRes.message);
        SelvotraTextView dialogTitle = UiUtils.findChildView(dialog, IdRes.title);
        SelvotraTextView dialogPositive = UiUtils.findChildView(dialog, IdRes.positiveButton);
        SelvotraTextView dialogNegative = UiUtils.findChildView(dialog, IdRes.negativeButton);

        dialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.addExtra("onPositiveButton()");
                // The listener is resolved and called only after dismiss.
                dismiss();
                ConfirmationListener confirmationListener = getListenerOf(ConfirmationDialog.this);
                if (confirmationListener != null) {
                    confirmationListener.onConfirm();
                }
            }
        });

        dialogNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.addExtra("onNegativeButton()");
                dismiss();
                ConfirmationListener confirmationListener = getListenerOf(ConfirmationDialog.this);
                if (confirmationListener != null) {
                    confirmationListener.onDecline();
                }
            }
        });

        Bundle args = getArguments();
        // Arguments are required: getArguments() is dereferenced here, and the variables map under
        // EXTRA_VARIABLES is passed to every text below.
        Map<String, String> variables = (Map<String, String>) args.getSerializable("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_VARIABLES");

        // For each text, a resource-id argument, checked with containsKey, wins over a string
        // argument. The title is made visible only when one of the two is supplied; otherwise it
        // keeps its layout visibility.
        if (args.containsKey("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE_RES")) {
            dialogTitle.setXmlResource(args.getInt("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE_RES"), variables);
            dialogTitle.setVisibility(View.VISIBLE);
        } else if (args.getString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE") != null) {
            dialogTitle.applyXmlString(args.getString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE"), variables);
            dialogTitle.setVisibility(View.VISIBLE);
        }

        if (args.containsKey("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT_RES")) {
            dialogMessage.setXmlResource(args.getInt("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT_RES"), variables);
        } else {
            dialogMessage.applyXmlString(args.getString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT"), variables);
        }

        if (args.containsKey("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION_RES")) {
            dialogPositive.setXmlResource(args.getInt("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION_RES"), variables);
        } else {
            dialogPositive.applyXmlString(args.getString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION"), variables);
        }

        String negativeAction = args.getString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION");

        // The negative button is hidden when it has neither a resource id nor non-empty text,
        // leaving a single-button dialog.
        if (args.containsKey("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION_RES")) {
            dialogNegative.setXmlResource(args.getInt("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION_RES"), variables);
        } else if (!TextUtils.isEmpty(negativeAction)) {
            dialogNegative.applyXmlString(negativeAction, variables);
        } else {
            dialogNegative.setVisibility(View.GONE);
        }

        // The inflated view goes into an AlertDialog themed with AppThemeIds.dialogTheme through a
        // ContextThemeWrapper.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppThemeIds.dialogTheme));
        builder.setView(dialog);
        return builder.create();
    }

    @Override
    public void show(FragmentManager fragmentManager, String s) {
        // FragmentManager throws IllegalStateException when show commits after the host has saved
        // its state. Here that exception is reported through captureExceptionHandled and the
        // dialog is not shown, instead of the exception reaching the caller.
        try {
            super.show(fragmentManager, s);
        } catch (IllegalStateException ex) {
            logger.captureExceptionHandled(ex, false);
        }
    }
}
