// Stand-in for the CleverTap SDK (not rebuilt here): its activity lifecycle hook. There is no
// session to report, so registering it adds nothing.
package com.clevertap.android.sdk;

import android.app.Application;

public final class ActivityLifecycleCallback {
    private ActivityLifecycleCallback() {
    }

    public static void register(Application application) {
    }
}
