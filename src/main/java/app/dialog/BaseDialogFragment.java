/*
 * Base class that every dialog here extends. In onCreate it captures the host activity and its
 * application and registers on EventBus, and in onDestroy it unregisters. For each lifecycle
 * callback it calls the framework version, then passes the callback's name to logger.setUser.
 * Subclasses override only the bus callbacks and the onStarted hook they need; the rest stay
 * no-ops.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import events.BusEventListener;
import events.EventBus;
import app.logging2.ErrorReporter;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.base.activity.BaseActivity;

/**
 * Base for the app's dialogs. Each lifecycle step is recorded on logger. The fragment is on the
 * event bus from onCreate to onDestroy. Bus callbacks are empty for subclasses to override.
 */
public class BaseDialogFragment extends DialogFragment implements BusEventListener {
    /**
     * Set in onCreate from the host activity's getApplication(), so it is null before onCreate has
     * run.
     */
    protected SelvotraApplication application;
    /**
     * Host activity cast to BaseActivity in onCreate; subclasses such as BaseInfoDialog and
     * InfoDialog read it directly once the fragment has been created.
     */
    protected BaseActivity activity;
    /**
     * Built in the field initializer from getClass().getSimpleName(), which is the runtime
     * subclass, so a ConfirmationDialog gets an ErrorReporter named "ConfirmationDialog" rather
     * than "BaseDialogFragment".
     */
    protected ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());

    /**
     * Hook called at the end of onStart, after super.onStart() and the logger call; empty here.
     */
    protected void onStarted() {}

    @Override
    public void onConnectionChanged(boolean connected, String source) {}

    @Override
    public void onAuthError(String errorMessage) {}

    @Override
    public void onWarningMessage(String errorMessage) {}

    @Override
    public void onErrorMessage(String errorMessage) {}

    @Override
    public void onInfoMessage(String infoMessage) {}

    @Override
    public void onDataSynced() {}

    @Override
    public void onSessionExpired() {}

    @Override
    public void onLowStorage() {}

    @Override
    public void onRetry() {}

    /**
     * Returns null until onCreate has assigned the field.
     */
    public BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.logger.setUser("onActivityCreated()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.logger.setUser("onAttach()");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        this.logger.setUser("onCancel()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.logger.setUser("onCreate()");
        // The host activity must be a BaseActivity whose application is a SelvotraApplication;
        // otherwise these casts throw ClassCastException.
        this.activity = (BaseActivity) getActivity();
        this.application = (SelvotraApplication) this.activity.getApplication();

        // Registration comes after both fields are assigned, so a bus callback overridden in a
        // subclass can use activity and application.
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.logger.setUser("onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.logger.setUser("onDestroy()");

        // Matches the register call in onCreate; the fragment stays registered through
        // super.onDestroy() and is removed only after it.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.logger.setUser("onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.logger.setUser("onDetach()");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.logger.setUser("onDismiss()");
    }

    @Override
    public void onPause() {
        super.onPause();
        this.logger.setUser("onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        this.logger.setUser("onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        this.logger.setUser("onStart()");
        // onStarted runs on every onStart, so it fires again each time the dialog comes back to
        // the foreground, not only on first show.
        onStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.logger.setUser("onStop()");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.logger.setUser("onCreateDialog()");
        return super.onCreateDialog(savedInstanceState);
    }
}
