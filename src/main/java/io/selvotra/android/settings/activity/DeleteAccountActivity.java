/*
 * Shows a confirmation dialog on creation whose wording depends on whether the account is a trial.
 * Confirming signs a trial account out; for any other account it queues a deletion-request event
 * on a background thread. Confirm, decline and cancel each close the activity. The dialog is built
 * only on a fresh start, not on recreation.
 */
package io.selvotra.android.settings.activity;

import android.os.Bundle;

import app.data.Course;
import app.dialog.ConfirmationDialog;
import app.model.StringIds;
import api.request.DeletionRequest;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.EventsCompat;
import io.selvotra.android.business.utils.ThreadDispatcher;

public class DeleteAccountActivity extends BaseActivity {

    @Override
    protected boolean usesAppTheme() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation no second dialog is built here.
        if (savedInstanceState == null) {
            Course course = AccountManager.getInstance().getCourse();
            // Read once, so the dialog text and the confirm action agree with each other.
            final boolean isTrial = AccountManager.getInstance().isTrial();

            final ConfirmationDialog.NoOpConfirmationListener listener = new ConfirmationDialog.NoOpConfirmationListener() {
                private void logDeletion(Course c) {
                    String type = "urn:selvotra:schemas:events:deletion_request:1.0";
                    // Without a course the event is recorded with an empty string in place of the
                    // course id.
                    EventsCompat.addEvent(type, c != null ? c.uuid : "", new DeletionRequest(getString(StringIds.deletionRequestReason)));
                }

                @Override
                public void onConfirm() {
                    log.debug("onConfirmed()");

                    if (isTrial) {
                        AccountManager.getInstance().signOut(true);
                    } else {
                        // The event is posted to the background thread while finish() runs right
                        // away, so the activity can close before the event is added.
                        ThreadDispatcher.getInstance().postBackground(() -> logDeletion(course));
                    }

                    // Reached in both branches, so the screen closes after sign-out as well as
                    // after a deletion request.
                    finish();
                }

                @Override
                public void onDecline() {
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            };


            ConfirmationDialog newFragment = new ConfirmationDialog();
            newFragment.setListener(listener);

            Bundle args = new Bundle();
            // Trial accounts get the sign-out title, text and action, and other accounts get the
            // account-deletion ones. The negative action is the same for both.
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(isTrial ? StringIds.signOutTitle : StringIds.deleteAccountTitle));
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", getString(isTrial ? StringIds.signOutText : StringIds.deleteAccountText));
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION", getString(isTrial ? StringIds.signOutAction : StringIds.deleteAccountAction));
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION", getString(StringIds.cancelAction));

            newFragment.setArguments(args);
            newFragment.show(getSupportFragmentManager(), "DataDownloadDialog");
        }
    }
}
