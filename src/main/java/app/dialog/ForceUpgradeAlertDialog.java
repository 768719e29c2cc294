/*
 * Shows a themed alert whose message and single button depend on whether the Play Store is
 * installed. Closing the alert finishes the task's activities. The button first tries the store
 * listing for this package and falls back to a download url taken from the fragment arguments. The
 * alert closes after its button handler runs, so the app's activities finish right after the store
 * or url activity has been launched.
 */
package app.dialog;

import app.resources.AppThemeIds;
import app.strings.StringIds;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

public class ForceUpgradeAlertDialog extends BaseDialogFragment {
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The check runs once and is captured for the click handler, so the message, the button
        // and the action always agree. The result is also added to the logger's report data.
        final boolean playStoreInstalled = SubscriptionsUtilCompat.isPlayStoreInstalled(application);
        logger.addExtra("isPlayStoreInstalled(): " + playStoreInstalled);
        final AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppThemeIds.alertDialogTheme));
        b.setTitle(StringIds.forceUpgradeTitle);
        int i;
        // Installed gives the store message and button; otherwise the download message and button
        // are used.
        if (playStoreInstalled) {
            i = StringIds.forceUpgradeStoreMessage;
        } else {
            i = StringIds.forceUpgradeDownloadMessage;
        }
        b.setMessage(i);
        if (playStoreInstalled) {
            i = StringIds.forceUpgradeStoreButton;
        } else {
            i = StringIds.forceUpgradeDownloadButton;
        }
        b.setPositiveButton(i, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // open the store first; fall back to the download url
                if (playStoreInstalled) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + ForceUpgradeAlertDialog.this.application.getPackageName()));
                    try {
                        ForceUpgradeAlertDialog.this.startActivity(intent);
                        // Returning here means the download url is tried only when no activity can
                        // open the store link.
                        return;
                    } catch (ActivityNotFoundException e) {
                        ForceUpgradeAlertDialog.this.logger.captureExceptionHandled(e, true);
                    }
                }
                // If the url is missing or empty, nothing is launched, and the click only closes
                // the alert.
                String url = ForceUpgradeAlertDialog.this.getArguments().getString("io.selvotra.android.dialog.ForceUpgradeAlertDialog.EXTRA_DOWNLOAD_URL");
                if (!TextUtils.isEmpty(url)) {
                    Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        ForceUpgradeAlertDialog.this.startActivity(i);
                    } catch (ActivityNotFoundException e2) {
                        ForceUpgradeAlertDialog.this.logger.captureExceptionHandled(e2, true);
                    }
                }
            }
        });
        return b.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            logger.captureException(e);
        }
    }
}
