// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: the log of
// crashes that the SDK keeps for itself; here it is the device log.
package app.crashreport;

import android.util.Log;

public final class CrashLog {
    private CrashLog() {
    }

    public static void record(Throwable e) {
        Log.e("CrashLog", "crash", e);
    }
}
