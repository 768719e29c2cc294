package io.selvotra.android.base.utils;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The app's state and the user's clock, for the reminder and inbox notifications.
 */
final class AppUtils {

    private AppUtils() {
    }

    /** True while one of the app's screens is started. */
    static boolean isAppInForeground(Context context) {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /** The same instant in the device's time zone. */
    static DateTime toUserZone(DateTime time) {
        return time.withZone(DateTimeZone.getDefault());
    }
}
