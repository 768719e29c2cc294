/*
 * Confirmation dialog whose content view is built in onCreateView from the fragment's arguments
 * and placed in the default dialog window with a transparent background. It offers a main action,
 * an optional second action and a cancel control. Each one dismisses the dialog and then notifies
 * a ConfirmationV2Listener, found the same way as in ConfirmationDialog: the set listener first,
 * else the host activity. The set listener survives recreation through onSaveInstanceState and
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
import androidx.fragment.app.FragmentManager;

import app.res.IdRes;
import app.res.LayoutRes;
import app.util.UiUtils;

import io.selvotra.android.base.data.HeavyState;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.Map;

public class ConfirmationDialogV2 extends BaseDialogFragment {
    /**
     * The main action button calls onAction(true) and the second action calls onAction(false). The
     * cancel control calls onNegative, and a dialog cancel such as a back press calls onDismiss.
     */
    public interface ConfirmationV2Listener {
        void onDismiss();
        void onAction(boolean confirmed);
        void onNegative();
    }

    private ConfirmationV2Listener listener;

    static ConfirmationV2Listener getListenerOf(ConfirmationDialogV2 dialog) {
        return dialog.resolveListener();
    }

    private ConfirmationV2Listener resolveListener() {
        if (listener != null) {
            return listener;
        } else if (getActivity() instanceof ConfirmationV2Listener) {
            return (ConfirmationV2Listener) getActivity();
        } else {
            return null;
        }
    }

    public void setListener(ConfirmationV2Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ConfirmationV2Listener confirmationListener = resolveListener();
        if (confirmationListener != null) {
            confirmationListener.onDismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the key string that onSaveInstanceState below writes, which is the same one
            // ConfirmationDialog uses.
            HeavyState<?> heavyState = savedInstanceState.getParcelable("io.selvotra.android.dialog.ConfirmationDialog.KEY_LISTENER");
            listener = (ConfirmationV2Listener) heavyState.getValue();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = View.inflate(getActivity(), LayoutRes.confirmationDialogV2, null);

        SelvotraTextView dialogMessage = UiUtils.findChildView(dialog, IdRes.message);
        SelvotraTextView dialogTitle = UiUtils.findChildView(dialog, IdRes.title);
        SelvotraTextView dialogPositive = UiUtils.findChildView(dialog, IdRes.actionButton);
        // Looked up as a plain View, so the cancel control need not be a text view.
        View dialogNegative = UiUtils.findChildView(dialog, IdRes.cancelButton);

        dialogPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.addExtra("onPositiveButton()");
                dismiss();
                ConfirmationV2Listener confirmationListener = getListenerOf(ConfirmationDialogV2.this);
                if (confirmationListener != null) {
                    confirmationListener.onAction(true);
                }
            }
        });

        dialogNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ConfirmationV2Listener confirmationListener = getListenerOf(ConfirmationDialogV2.this);
                if (confirmationListener != null) {
                    confirmationListener.onNegative();
                }
            }
        });

        Bundle args = getArguments();
        // Arguments are required here too. The variables map fills placeholders in the title,
        // message and main action, but not in the second action, which is set with setXml.
        Map<String, String> variables = (Map<String, String>) args.getSerializable("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_VARIABLES");

        // The title is set only when a string is supplied; otherwise it keeps the layout's text
        // and visibility.
        if (args.getString("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_TITLE") != null) {
            dialogTitle.applyXmlString(args.getString("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_TITLE"), variables);
        }

        // The second action's container is shown only when an EXTRA_ACTION_2 string is present;
        // without it the dialog offers just the main action and cancel.
        if (args.getString("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_ACTION_2") != null) {
            UiUtils.findChildView(dialog, IdRes.secondActionContainer).setVisibility(View.VISIBLE);

            SelvotraTextView secondActionButton = UiUtils.findChildView(dialog, IdRes.secondActionButton);
            secondActionButton.setXml(args.getString("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_ACTION_2"));
            secondActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.addExtra("onPositiveButton()");
                    dismiss();
                    ConfirmationV2Listener confirmationListener = getListenerOf(ConfirmationDialogV2.this);
                    if (confirmationListener != null) {
                        confirmationListener.onAction(false);
                    }
                }
            });
        }

        // Unlike ConfirmationDialog there are no resource-id variants; message and main action
        // come only from string arguments.
        dialogMessage.applyXmlString(args.getString("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_TEXT"), variables);
        dialogPositive.applyXmlString(args.getString("io.selvotra.android.dialog.ConfirmationDialogV2.EXTRA_ACTION"), variables);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("io.selvotra.android.dialog.ConfirmationDialog.KEY_LISTENER", new HeavyState<>(listener));
        super.onSaveInstanceState(outState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Remove the dialog container background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String s) {
        // Same guard as ConfirmationDialog.show: an IllegalStateException from a commit after
        // state saving is reported rather than thrown.
        try {
            super.show(fragmentManager, s);
        } catch (IllegalStateException ex) {
            logger.captureExceptionHandled(ex, false);
        }
    }
}
