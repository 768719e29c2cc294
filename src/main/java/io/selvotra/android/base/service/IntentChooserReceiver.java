/*
 * Broadcast receiver that records which app the user picked from a share chooser as an analytics
 * event. The event carries the category and action passed in the intent extras, plus the chosen
 * app's package name.
 */
package io.selvotra.android.base.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import app.analytics2.Analytics;
import app.logging2.ErrorReporter;

public class IntentChooserReceiver extends BroadcastReceiver {
    private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        String category = intent.getStringExtra("io.selvotra.android.base.service.IntentChooserReceiver.EXTRA_CATEGORY");
        String action = intent.getStringExtra("io.selvotra.android.base.service.IntentChooserReceiver.EXTRA_ACTION");

        // If either extra is missing or empty there is nothing to report, so the broadcast is
        // ignored.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action)) {
            return;
        }

        Parcelable parcelableExtra = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        // When EXTRA_CHOSEN_COMPONENT is absent or not a ComponentName, nothing is tracked.
        if (parcelableExtra instanceof ComponentName) {
            String packageName = ((ComponentName) parcelableExtra).getPackageName();
            logger.debug("onReceive(), user opened: " + packageName);
            Analytics.trackEvent(category, action, packageName);
        }
    }
}
