/*
 * Base fragment for screens hosted by a BaseActivity. It logs each lifecycle callback under the
 * concrete subclass's name and registers itself on the shared EventBus while its view exists. On
 * every resume it reports a screen-load analytics event if a subclass supplies a screen name. The
 * bus listener callbacks and the network, refresh and error hooks are empty defaults for
 * subclasses to override. Progress-dialog requests go to the host activity and are skipped when no
 * activity is attached.
 */
package io.selvotra.android.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.analytics2.MixpanelAnalytics;
import app.dialog.ProgressDialog;
import app.logging2.ErrorReporter;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.base.activity.BaseActivity;

import events.BusEventListener;
import events.EventBus;

public class BaseFragment extends Fragment implements BusEventListener {
    /**
     * Built per instance from getClass(), so log tags name the concrete subclass rather than
     * BaseFragment.
     */
    protected final ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());
    public BaseActivity activity;
    protected SelvotraApplication app;

    /**
     * Runs from onResume, so a screen is reported again each time it returns to the foreground; a
     * null or empty name skips tracking.
     */
    private void trackScreenLoad() {
        String screenName = getScreenName();
        if (!TextUtils.isEmpty(screenName)) {
            logScreenLoaded(screenName);
        }
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onSubtitleChanged(String subtitle) {
    }

    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void onActionSelected(String action) {
    }

    @Override
    public void onBackPressed2() {
    }

    @Override
    public void onLessonFinished() {
    }

    /**
     * Returning null turns screen tracking off; subclasses return a name to have it reported on
     * each resume.
     */
    public String getScreenName() {
        return null;
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public void finishActivity() {
        if (activity != null) {
            activity.hideProgressDialog();
        }
    }

    protected void onFragmentStart() {
    }

    /**
     * Sends the fixed event name "App Screen Loaded" with the screen name; the third argument is
     * always null here.
     */
    public void logScreenLoaded(String screenName) {
        MixpanelAnalytics.trackScreen("App Screen Loaded", screenName, null);
    }

    public void showModal(ProgressDialog.ProgressListener listener) {
        if (activity != null) {
            activity.showProgressDialog(listener);
        }
    }

    public void hideModal(ProgressDialog.ProgressListener listener) {
        if (activity != null) {
            activity.showProgressDialogWithDelay(listener);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        logger.info("onAttach()");
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity; the progress-dialog helpers
        // and getBaseActivity rely on this field.
        this.activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.info("onCreate()");
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs after onAttach. The application
        // object must be a SelvotraApplication.
        app = (SelvotraApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.info("onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        logger.info("onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        logger.info("onDestroyView()");
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so the fragment gets bus events only while
        // its view exists and is not left registered once the view is torn down.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onDetach() {
        logger.info("onDetach()");
        super.onDetach();
    }

    @Override
    public void onPause() {
        logger.info("onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        logger.info("onResume()");
        super.onResume();

        trackScreenLoad();
    }

    @Override
    public void onStart() {
        logger.info("onStart()");
        super.onStart();
        // The hook runs after super.onStart(), so subclasses see an already started fragment.
        onFragmentStart();
    }

    @Override
    public void onStop() {
        logger.info("onStop()");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration is tied to the view, so a fragment whose view is recreated registers again
        // here after onDestroyView unregistered it.
        EventBus.getInstance().register(this);
    }

    public boolean isActivityAttached() {
        BaseActivity activity = ((BaseActivity) getActivity());
        if (activity != null) {
            return activity.isKeyboardVisible();
        }
        return false;
    }

    public void onNetworkResult(boolean success, String action) {
        // implement in child
    }

    public void onRefresh() {
        // implement in child
    }

    public void onErrorShown(String key) {
        // implement in child
    }}
