package io.selvotra.android.base.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.logging2.ErrorReporter;

/**
 * A feature module's receiver of the app's events. The event's name comes as EXTRA_EVENT (such as
 * EVENT_SIGN_OUT) and its data as EXTRA_DATA; each module handles the events it knows.
 */
public abstract class ModuleReceiver extends BroadcastReceiver {
    private final ErrorReporter log = new ErrorReporter(getClass().getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        log.debug("onReceive(): " + intent.getStringExtra("io.selvotra.android.base.listener.ModuleReceiver.EXTRA_EVENT"));
    }
}
