/*
 * First screen of the registration flow. On a fresh create it loads the newest stored session as a
 * welcome-back record and shows the home fragment. On first launch with a Simplified Chinese
 * language code it also shows a terms dialog that must be accepted, and declining closes every
 * activity in the task. openSignIn and openRegister start the login and registration activities;
 * openSignIn passes an optional email and a welcome-back flag.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import e8.ColorUtils;

import h8.PreferenceManager;

import g8.AnalyticsTracker;

import ib.ColorResources;
import ib.StringResources;

import jb.BaseActivity;

import l8.DatabaseHelper;
import l8.SessionRecord;

import lb.SplashBinding;

import mb.HomeScreen;

import z7.TosDialog;

public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(ColorUtils.resolveColor(this, ColorResources.statusBarColor));
        setContentView(SplashBinding.inflate(getLayoutInflater()).getRoot());

        // This is skipped when the activity is recreated from saved state, because the fragment
        // manager restores the shown fragment itself and a second one would be added.
        if (savedInstanceState == null) {
            openSplash();
        }

        // on first start, Simplified Chinese users have to confirm the terms before continuing
        if (PreferenceManager.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_FIRST_START", true)) {
            String lang = getString(StringResources.languageCode);
            log.debug("language: " + lang);

            // The match ignores case, so "zh-hans" also shows the dialog. For any other language
            // the first-start flag is cleared at once and no dialog appears.
            if ("zh-Hans".equalsIgnoreCase(lang)) {
                // after recreation the restored dialog is reused and only gets its listener back
                TosDialog existing = (TosDialog) getSupportFragmentManager().findFragmentByTag("confirm-dialog");
                TosDialog d = existing != null ? existing : new TosDialog();
                d.setListener(new TosDialog.TosDialogListener() {
                    @Override
                    public void onAccept() {
                        // Only accepting clears the first-start flag. Decline and cancel leave it
                        // true, so the dialog appears again on the next launch.
                        PreferenceManager.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_FIRST_START", false);
                        AnalyticsTracker.trackEvent("tos-confirmation", "click", "accept", true);
                    }

                    @Override
                    public void onDecline() {
                        finishAffinity();
                        AnalyticsTracker.trackEvent("tos-confirmation", "click", "decline", true);
                    }

                    @Override
                    public void onCancel() {
                        finishAffinity();
                        AnalyticsTracker.trackEvent("tos-confirmation", "click", "decline", true);
                    }
                });

                // A restored dialog already holds its arguments and is showing. Building it again
                // and calling show() would add a second copy and log the open event twice.
                if (existing != null) {
                    return;
                }

                Bundle b = new Bundle();
                b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE",
                        this.getString(StringResources.tosTitle));
                b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT",
                        this.getString(StringResources.tosText));
                b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION",
                        this.getString(StringResources.tosAccept));
                b.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION",
                        this.getString(StringResources.tosDecline));
                d.setArguments(b);

                // This tag must match the findFragmentByTag lookup above, or recreation would not
                // find the existing dialog.
                d.show(getSupportFragmentManager(), "confirm-dialog");

                AnalyticsTracker.trackEvent("tos-confirmation", "open", null, true);
            } else {
                PreferenceManager.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_FIRST_START", false);
            }
        }
    }

    private void openSplash() {
        log.debug("openSplash()");

        // The welcome-back lookup runs unless the caller sets this extra to true; a missing extra
        // defaults to false.
        if (!getIntent().getBooleanExtra("io.selvotra.android.base.ActivityHelper.EXTRA_HIDE_WELCOME_BACK", false)) {
            // Rows are sorted newest first by timestamp, so the first one is the latest session. A
            // null result means no session is stored and no welcome-back record is set.
            SessionRecord s = DatabaseHelper.getInstance().queryFirst(SessionRecord.class, null, null, "timestamp DESC");

            if (s != null) {
                getSplashModel().setWelcomeBackRecord(s);
            }
        }

        showFragment(new HomeScreen(), false);
    }

    public void openSignIn(boolean welcomeBack, String email) {
        log.debug("openSignIn()");
        Intent intent = new Intent(this, LoginActivity.class);
        // The email extra is added only when non-empty. The welcome-back flag is always sent,
        // including false.
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra("io.selvotra.android.registration.activity.LoginActivity.EXTRA_EMAIL", email);
        }

        intent.putExtra("io.selvotra.android.registration.activity.LoginActivity.EXTRA_WELCOME_BACK", welcomeBack);

        startActivity(intent);
    }

    public void openRegister() {
        log.debug("openRegister()");
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivity(intent);
    }
}
