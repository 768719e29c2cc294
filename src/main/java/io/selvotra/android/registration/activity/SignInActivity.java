package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.IntentUtils;
import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.adapters.LoginOptionsAdapter;
import io.selvotra.android.base.dialogs.MessageDialog;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.SocialLoginHelper;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.TextFormatter;

import modules.app.features.registration.RegistrationLayouts;
import modules.app.features.registration.RegistrationViewIds;

/**
 * Lists login options, delegates external logins to SocialLoginHelper, and opens the hub on
 * success.
 */
public class SignInActivity extends BaseActivity implements LoginOptionsAdapter.Listener {
    private SocialLoginHelper loginHelper;

    /**
     * Left empty, so progress-visibility requests have no effect on this screen.
     */
    @Override
    public void setProgressVisible(boolean progressVisible) {
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public void onLogin(LoginOptionsAdapter.LoginOption data) {
        log.info("onLogin(): " + data.getType());
        // Taps are ignored while progress is shown, so a second login cannot start.
        if (!isProgressShown()) {
            // Type 1 opens the input screen, 2 the default login, 3 the alternative login, and 4
            // and 5 the two provider logins with their button labels. Other values do nothing.
            int i = data.getType();
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i == 5) {
                                this.loginHelper.loginWithWeibo(getString(StringIds.btn_log_in_with_weibo));
                            }
                        } else {
                            this.loginHelper.loginWithRakuten(getString(StringIds.btn_log_in_with_rakuten));
                        }
                    } else {
                        this.loginHelper.startAlternativeLogin();
                    }
                } else {
                    this.loginHelper.startDefaultLogin();
                }
            } else {
                startActivity(new Intent(this, SignInInputsActivity.class));
            }
        }
    }

    @Override
    public void onSignInResult(String source, String errorMessage) {
        super.onSignInResult(source, errorMessage);
        // Handles only results tagged "signIn", the source given to the login helper in onCreate.
        if ("signIn".equals(source)) {
            log.info("onSignInResult(): " + errorMessage);
            hideProgress();
            if (TextUtils.isEmpty(errorMessage)) {
                Intent i = IntentUtils.createIntent(this, "io.selvotra.android.hub.activity.SelvotraActivity");
                i.setFlags(67108864);
                startActivity(i);
                // Removes the sign-in screens from the task so that Back from the hub does not
                // return here.
                finishAffinity();
                return;
            }
            // A non-empty error is shown in a dialog, and the user stays on this screen.
            MessageDialog dialog = new MessageDialog();
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.AlertDialog.EXTRA_MESSAGE", errorMessage);
            dialog.m(args);
            dialog.a(getSupportFragmentManager(), "login_failed_dialog");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper receives every result whatever the request code, because its login flows
        // report back through this activity.
        this.loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RegistrationLayouts.activity_signin);
        this.loginHelper = new SocialLoginHelper(this.baseActivity, this, false, "signIn");
        RecyclerView recyclerView = (RecyclerView) ViewHelper.findView(this, RegistrationViewIds.recyclerView);
        LoginOptionsAdapter adapter = new LoginOptionsAdapter(this, this, false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean b() {
                return false;
            }
        };
        layoutManager.a(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toolbar title changes only when the extra is present. Otherwise the default title
        // stays.
        if (getIntent().hasExtra("io.selvotra.android.registration.activity.SignInActivity.EXTRA_TITLE")) {
            toolbar.setTitle(new TextFormatter(this).format(getIntent().getStringExtra("io.selvotra.android.registration.activity.SignInActivity.EXTRA_TITLE")));
        }
    }

    @Override
    protected void onScreenShown() {
        super.onScreenShown();
        // Tracked each time the screen is shown, not once per creation.
        AnalyticsTracker.getInstance().trackScreen("signin");
    }
}
