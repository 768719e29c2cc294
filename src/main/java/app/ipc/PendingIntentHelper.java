/*
 * Supplies a mutability flag that is zero before API 31, and a pass-through to
 * PendingIntent.getActivity.
 */
package app.ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PendingIntentHelper {

    /**
     * ORing this into the flags adds FLAG_MUTABLE on API 31+ and changes nothing on older
     * releases.
     */
    public static final int FLAG_MUTABLE_COMPAT = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;

    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {

        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
