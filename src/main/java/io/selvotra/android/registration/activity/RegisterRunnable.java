package io.selvotra.android.registration.activity;

import android.text.TextUtils;

import io.selvotra.android.base.data.SettingsStore;
import io.selvotra.android.base.dialogs.BusyDialog;
import io.selvotra.android.base.utils.AppConfig;
import io.selvotra.android.base.utils.RegistrationHelper;

/**
 * Registers with the course UUID held in name. The result arrives in onSignInResult under the
 * "selectFirstCourseActivity" source.
 */
class RegisterRunnable implements Runnable {
    final String name;
    final SelectFirstCourseActivity activity;

    RegisterRunnable(SelectFirstCourseActivity selectFirstCourseActivity, String name) {
        this.activity = selectFirstCourseActivity;
        this.name = name;
    }

    @Override
    public void run() {
        String email = activity.getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_OAUTH_EMAIL");
        String registrationToken = activity.getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_OAUTH_REGTOKEN");
        // The OAuth registration path is taken only when both email and token are non-empty.
        // Otherwise plain registration is used.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(registrationToken)) {
            Boolean defaultMarketingOptInValue = AppConfig.getInstance().getBoolean("marketing-opt-in-default-state");
            // Opt-in uses the stored choice. Without one it uses the config default, and false if
            // that is missing too.
            RegistrationHelper.registerWithOauth(this.activity.baseActivity, this.name, email, registrationToken, SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_MARKETING_OPT_IN_SELECTED", defaultMarketingOptInValue != null ? defaultMarketingOptInValue : false), "selectFirstCourseActivity");
        } else {
            RegistrationHelper.register(this.activity.baseActivity, this.name, "selectFirstCourseActivity");
        }
        // The dialog has no cancel listener. It is hidden in onSignInResult.
        this.activity.showProgress((BusyDialog.CancelListener) null);
    }
}
