/*
 * Drives a Google Play flexible in-app update for one activity. registerListener subscribes to
 * install-state changes and runs checkUpdateRecommended. That method asks Play for update info
 * only if the user has not declined within 3 days and the app was last installed or updated at
 * least 30 days ago. Depending on the info, it shows the restart snackbar, waits for a running
 * download, or starts the flexible flow with request code 15, whose result the activity must
 * forward to onActivityResult. Without the Play Store the update manager stays null and
 * registering or unregistering does nothing.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import common.IdRes;
import common.StringIds;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.DataProvider;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;

import app.logging2.ErrorReporter;

import org.joda.time.DateTime;
import org.joda.time.Days;

import app.resources.Colors;

public class FlexibleUpdateHelper implements InstallStateUpdatedListener {

    private ErrorReporter log;
    /**
     * Null when the Play Store app is missing; the constructor decides this once.
     */
    private AppUpdateManager updateManager;
    private BaseActivity activity;

    public FlexibleUpdateHelper(BaseActivity activity) {
        log = new ErrorReporter(getClass().getSimpleName());
        this.activity = activity;

        if (SubscriptionsUtilCompat.isPlayStoreInstalled(DataProvider.getInstance().getContext())) {
            updateManager = AppUpdateManagerFactory.create(activity);
        }
    }

    /**
     * Install status is checked before availability, so an already downloaded update goes straight
     * to the restart snackbar and a running download starts nothing new. Otherwise an available
     * update starts the flexible flow, but only when Play allows that update type.
     */
    private void onUpdateInfoSuccess(AppUpdateInfo appUpdateInfo) {
        log.addExtra("refreshUpdateStatus() onSuccess: " + appUpdateInfo.updateAvailability());

        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            // After the update is downloaded, show a notification
            // and request user confirmation to restart the app.
            log.addExtra("refreshUpdateStatus() already downloaded");
            showUpdateDownloadedSnackbar();
            return;
        }

        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
            // nothing to do, wait for the download to complete
            return;
        }

        if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.UPDATE_AVAILABLE) {
            // Request the update.
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    // Request code 15 must match the value tested in onActivityResult.
                    updateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            activity,
                            15);
                } catch (IntentSender.SendIntentException e) {
                    log.captureExceptionHandled(e, true);
                }
            }
        }
    }

    /**
     * When Play cannot be reached the failure is reported and no prompt appears; the next
     * registerListener call tries again.
     */
    private void onUpdateInfoFailure(Exception e) {
        log.captureMessage("refreshUpdateStatus() onFailure");
        log.captureException(e);
    }

    private void logUpdateException(Exception e) {
        log.captureExceptionHandled(e, true);
    }

    /**
     * Reachable only from the snackbar, which appears only after a downloaded state came from the
     * manager, so updateManager is non-null here. A failure to complete is only logged.
     */
    private void onSnackbarAction(View v) {
        // Triggers the completion of the update of the app for the flexible flow.
        updateManager.completeUpdate()
                .addOnFailureListener(e -> logUpdateException(e));
    }

    /**
     * Any early return here means no update prompt on this registration.
     */
    private void checkUpdateRecommended() {
        if (updateManager != null) {
            DateTime now = new DateTime();

            // If the update has been denied by the user,
            // bring the option again only after three days
            long lastTime = 0;
            String lastAskedTime = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_FLEXIBLE_UPDATE_DENIED_TIME");
            // The value is the DateTime string stored by onActivityResult on cancel; empty or
            // absent means never declined. Example: declined 2 days ago gives 2 < 3 and returns;
            // from 3 days on, the check continues.
            if (!TextUtils.isEmpty(lastAskedTime)) {
                DateTime lastDate = new DateTime(lastAskedTime);
                int days = Days.daysBetween(lastDate, now).getDays();
                if (days < 3) {
                    log.addExtra("refreshUpdateStatus() user denied " + days + " days ago");
                    return;
                }
            }

            // if the user has not updated the app for 30 days then recommend an update
            try {
                PackageManager packageManager = activity.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                // lastUpdateTime is the epoch-millisecond time the package was last installed or
                // updated, so a fresh install also counts.
                lastTime = packageInfo.lastUpdateTime;

                DateTime lastDate = new DateTime(lastTime);
                log.addExtra("refreshUpdateStatus() lastUpdate: " + lastDate);

                // Example: an app updated 29 days ago returns here; 30 or more days continues to
                // the Play query.
                int days = Days.daysBetween(lastDate, now).getDays();
                if (days < 30) {
                    log.addExtra("refreshUpdateStatus() last update " + days + " days ago");
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package info cannot be read, the age check is skipped and the Play query
                // still runs.
                log.captureException(e);
            }

            log.addExtra("refreshUpdateStatus() check recommended via google play");
            // Both listeners run asynchronously after this method has returned.
            updateManager.getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo -> onUpdateInfoSuccess(appUpdateInfo))
                    .addOnFailureListener(e -> onUpdateInfoFailure(e));
        }
    }

    /**
     * Displays the snackbar notification and call to action.
     * Needed only for Flexible app update
     */
    private void showUpdateDownloadedSnackbar() {
        // LENGTH_INDEFINITE keeps the snackbar on screen until the user acts or it is dismissed;
        // it is anchored to the activity's content view.
        Snackbar snackbar = Snackbar.make(activity.findViewById(IdRes.content), StringIds.in_app_update_downloaded, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(StringIds.in_app_update_restart, v -> onSnackbarAction(v));
        snackbar.setActionTextColor(activity.getResources().getColor(Colors.colorS));
        snackbar.show();
    }

    /**
     * Must be called from the activity's own onActivityResult. Returns true for request code 15
     * whatever the result, so the caller can stop handling it. Only RESULT_CANCELED records the
     * denial time that starts the 3-day pause.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 15) {
            log.addExtra("onActivityResult(): " + resultCode + ", data: " + data);

            if (resultCode == Activity.RESULT_CANCELED) {
                PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_FLEXIBLE_UPDATE_DENIED_TIME", new DateTime().toString());
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Pair with registerListener so the manager stops delivering install states to this helper and
     * its activity.
     */
    public void unregisterListener() {
        if (updateManager != null) {
            updateManager.unregisterListener(this);
        }
    }

    /**
     * Registering also triggers a fresh eligibility check, so each call may query Play again.
     */
    public void registerListener() {
        if (updateManager != null) {
            updateManager.registerListener(this);

            checkUpdateRecommended();
        }
    }

    /**
     * Called by the manager while this helper is registered; every state is logged with its
     * install error code.
     */
    @Override
    public void onStateUpdate(InstallState installState) {
        // After the update is downloaded, show a notification
        // and request user confirmation to restart the app.
        log.addExtra("onStateUpdate() " + installState.installStatus() + ", error: " + installState.installErrorCode());
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloadedSnackbar();
        }
    }
}
