// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: the SDK's
// settings, which app.analytics.EventFilter and app.crash.CrashReportHandler (copies of SDK internals) read.
// No Facebook app id is set up here and crash reports have no Graph server to go to.
package app.core;

public final class AppContext {
    public static final boolean isCrashReportingEnabled = false;

    private AppContext() {
    }

    public static String getApplicationId() {
        return null;
    }
}
