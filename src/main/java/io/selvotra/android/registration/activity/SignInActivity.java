/*
 * Lists the login options and routes a tap, by option type, to SignInInputsActivity, the inherited
 * OAuth fragment or SocialLoginHelper. Sign-in outcomes reach onSignInResult, coming from the
 * LoginFragment through showResult. Success opens the hub and closes this screen and those below
 * it; failure shows an error dialog. Every activity result is forwarded to the helper.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.IntentFactory;
import io.selvotra.android.base.StringIds;
import auth.AuthActivity;
import homefeed.LoginOptionsAdapter;
import app.dialog.ConfirmationDialog;
import app.analytics2.MixpanelAnalytics;
import app.guessinput.MarkupParser;
import app.login.LoginFragment;
import app.util.UiUtils;
import io.selvotra.android.base.utils.SocialLoginHelper;

import modules.app.features.registration.RegistrationLayouts;
import modules.app.features.registration.RegistrationViewIds;

public class SignInActivity extends AuthActivity implements LoginOptionsAdapter.OptionListener {
    /**
     * Created in onCreate; onOptionClicked and onActivityResult both use it.
     */
    private SocialLoginHelper loginHelper;

    public void setProgressVisible(boolean progressVisible) {
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public void onOptionClicked(LoginOptionsAdapter.LoginOption data) {
        log.info("onLogin(): " + data.getType());
        // Taps are ignored while a progress dialog is showing, so a sign-in already under way
        // isn't started twice.
        if (!isProgressDialogShowing()) {
            // The option list's types: 1 opens the input screen, 4 the default login (Google), 3
            // the alternative login (Facebook), 8 Weibo with its button label. The list offers no
            // Rakuten, so its type 5 never comes. Other values do nothing.
            int i = data.getType();
            if (i != 1) {
                if (i != 4) {
                    if (i != 3) {
                        if (i != 5) {
                            if (i == 8) {
                                this.oauthFragment.signInWeibo(getString(StringIds.btn_log_in_with_weibo));
                            }
                        } else {
                            this.loginHelper.loginWithRakuten(getString(StringIds.btn_log_in_with_rakuten));
                        }
                    } else {
                        this.oauthFragment.signInFacebook();
                    }
                } else {
                    this.oauthFragment.signInGoogle();
                }
            } else {
                startActivity(new Intent(this, SignInInputsActivity.class));
            }
        }
    }

    /**
     * The sign-in's result, which the screen's LoginFragment hands over under the source "signIn".
     */
    @Override
    public void showResult(LoginFragment.LoginResult result) {
        onSignInResult("signIn", result.getErrorMessage());
    }

    public void onSignInResult(String source, String errorMessage) {
        // Results tagged with another source are ignored.
        if ("signIn".equals(source)) {
            log.info("onSignInResult(): " + errorMessage);
            hideProgressDialog();
            // An empty or null message means success. The hub is started with
            // FLAG_ACTIVITY_CLEAR_TOP (67108864), and finishAffinity closes this screen and those
            // below it in the task with the same affinity.
            if (TextUtils.isEmpty(errorMessage)) {
                Intent i = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                i.setFlags(67108864);
                startActivity(i);
                finishAffinity();
                return;
            }
            // On failure the message is shown in a dialog with an OK button, tagged
            // "login_failed_dialog", and the user stays on this screen to try again.
            ConfirmationDialog dialog = new ConfirmationDialog();
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT", errorMessage);
            args.putInt("io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION_RES", android.R.string.ok);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "login_failed_dialog");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper receives every result whatever the request code, because its Rakuten login
        // reports back through this activity; the other providers' fragment gets its own.
        this.loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RegistrationLayouts.activity_signin);
        // The helper is built before the list, so it exists by the time an option can be tapped or
        // a result arrives.
        this.loginHelper = new SocialLoginHelper(this, this);
        RecyclerView recyclerView = (RecyclerView) UiUtils.findActivityView(this, RegistrationViewIds.recyclerView);
        LoginOptionsAdapter adapter = new LoginOptionsAdapter(this, this, false);
        // Vertical scrolling is switched off and auto-measure is on, so the option list never
        // scrolls by itself.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Without the title extra the toolbar keeps its default title; with it, the string is
        // parsed as markup before it is shown.
        if (getIntent().hasExtra("io.selvotra.android.registration.activity.SignInActivity.EXTRA_TITLE")) {
            toolbar.setTitle(new MarkupParser(this).parse(getIntent().getStringExtra("io.selvotra.android.registration.activity.SignInActivity.EXTRA_TITLE")));
        }
    }

    @Override
    public void trackScreenView() {
        // Every screen view is tracked here, unlike the course picker, which stops tracking after
        // the terms are accepted.
        MixpanelAnalytics.trackScreen("App Screen Loaded", "signin", null);
    }
}
