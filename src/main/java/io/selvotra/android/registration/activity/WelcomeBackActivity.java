package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.modules.registration.R;
import app.shared.modules.registration.adapter.AccountAdapter;

import io.selvotra.android.base.ActivityHelper;
import auth.AuthActivity;
import io.selvotra.android.base.data.model.Account;
import io.selvotra.android.base.utils.SocialLoginHelper;
import app.login.LoginFragment;
import app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts stored on the device, followed by an "add account" row. The login button
 * signs in with whichever row the adapter has selected.
 */
public class WelcomeBackActivity extends AuthActivity implements AccountAdapter.Listener {

    private SocialLoginHelper loginHelper;

    /**
     * Starts the sign-in flow for a stored account's provider. Any provider other than the four
     * listed does nothing. The outcome arrives in onSignInResult under the tag "welcome_back"; the
     * screen's SocialLoginFragment runs every provider but Rakuten, which its helper runs.
     */
    void loginWithProvider(String provider) {
        log.debug("login(): " + provider);
        switch (provider) {
            case "rakuten":
                loginHelper.loginWithRakuten(getString(R.string.btn_log_in_with_rakuten));
                break;
            case "facebook":
                oauthFragment.signInFacebook();
                break;
            case "google":
                oauthFragment.signInGoogle();
                break;
            case "weibo":
                oauthFragment.signInWeibo(getString(R.string.btn_log_in_with_weibo));
                break;
        }
    }

    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public void onAddAccount() {
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra("io.selvotra.android.registration.activity.SignInActivity.EXTRA_TITLE", getString(R.string.add_account_screen_title));
        startActivity(intent);
    }

    /**
     * The sign-in's result, which the screen's LoginFragment hands over under the tag
     * "welcome_back".
     */
    @Override
    public void showResult(LoginFragment.LoginResult result) {
        onSignInResult("welcome_back", result.getErrorMessage());
    }

    public void onSignInResult(String tag, String error) {
        // Only results carrying this screen's tag are handled here.
        if ("welcome_back".equals(tag)) {
            log.debug("onSignInResult(): " + error);
            hideProgressDialog();
            if (TextUtils.isEmpty(error)) {
                Intent intent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
                // With CLEAR_TOP, an existing hub instance in the task is reused, and the screens
                // above it are dropped.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Closes this screen and everything below it in the task, so back from the hub
                // cannot return to sign-in.
                finishAffinity();
            } else {
                UiUtils.showToastWithText(this, R.drawable.ic_incorrect_cross, error, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result so that the Rakuten flow started by loginHelper can finish. It ends
        // in onSignInResult.
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_back);

        View login = UiUtils.findActivityView(this, R.id.loginButton);
        View newAccount = UiUtils.findActivityView(this, R.id.newButton);
        newAccount.setOnClickListener(new SelectFirstCourseListener(this));

        // Every stored account is listed, in the order the query returns them.
        List<Account> accounts = Account.listStored();
        List<AccountAdapter.Item> items = new ArrayList<>();
        for (Account a : accounts) {
            items.add(new AccountAdapter.AccountItem(a));
        }
        // The add-account row is always last, and it is present even when no accounts are stored.
        items.add(new AccountAdapter.AddAccountItem());

        AccountAdapter accountAdapter = new AccountAdapter(items, this, this);
        RecyclerView accounts_list = UiUtils.findActivityView(this, R.id.recyclerView);
        accounts_list.setLayoutManager(new LinearLayoutManager(this));
        accounts_list.setAdapter(accountAdapter);

        // The selection is read from the adapter when the button is clicked, not when the listener
        // is set up.
        login.setOnClickListener(new AccountItemClickListener(this, accountAdapter));

        // The main version keeps no credentials to sign in with automatically, so
        // EXTRA_AUTO_SIGNIN has nothing to start.
        loginHelper = new SocialLoginHelper(this, this);
    }
}
