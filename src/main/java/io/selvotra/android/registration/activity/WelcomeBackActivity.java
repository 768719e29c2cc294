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
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.Database;
import io.selvotra.android.base.data.model.Account;
import io.selvotra.android.base.utils.LoginHelper;
import io.selvotra.android.base.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts stored on the device, followed by an "add account" row. The login button
 * signs in with whichever row the adapter has selected.
 */
public class WelcomeBackActivity extends BaseActivity implements AccountAdapter.Listener {

    private LoginHelper loginHelper;

    /**
     * Starts the sign-in flow for a stored account's provider. Any provider other than the four
     * listed does nothing. The outcome arrives in onSignInResult under the tag "welcome_back".
     */
    void loginWithProvider(String provider) {
        logger.debug("login(): " + provider);
        switch (provider) {
            case "rakuten":
                loginHelper.loginWithRakuten(getString(R.string.btn_log_in_with_rakuten));
                break;
            case "facebook":
                loginHelper.loginWithFacebook();
                break;
            case "google":
                loginHelper.loginWithGoogle();
                break;
            case "weibo":
                loginHelper.loginWithWeibo(getString(R.string.btn_log_in_with_weibo));
                break;
        }
    }

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public void onAddAccount() {
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra("io.selvotra.android.registration.activity.SignInActivity.EXTRA_TITLE", getString(R.string.add_account_screen_title));
        startActivity(intent);
    }

    @Override
    public void onSignInResult(String tag, String error) {
        super.onSignInResult(tag, error);
        // Only results carrying the tag passed to LoginHelper in onCreate are handled here.
        // Results with other tags reach the base class only.
        if ("welcome_back".equals(tag)) {
            logger.debug("onSignInResult(): " + error);
            hideProgress();
            if (TextUtils.isEmpty(error)) {
                Intent intent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.SelvotraActivity");
                // With CLEAR_TOP, an existing hub instance in the task is reused, and the screens
                // above it are dropped.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Closes this screen and everything below it in the task, so back from the hub
                // cannot return to sign-in.
                finishAffinity();
            } else {
                ViewHelper.showMessage(this, R.drawable.ic_incorrect_cross, error, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result so that provider flows started by loginHelper can finish. Those
        // flows end in onSignInResult.
        loginHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_back);

        View login = ViewHelper.findView(this, R.id.loginButton);
        View newAccount = ViewHelper.findView(this, R.id.newButton);
        newAccount.setOnClickListener(new SelectFirstCourseListener(this));

        // Every stored account is listed, in the order the query returns them.
        @SuppressWarnings("unchecked") List<Account> accounts = (List<Account>) Database.getInstance().query(Account.class, null, null, null, null);
        List<AccountAdapter.Item> items = new ArrayList<>();
        for (Account a : accounts) {
            items.add(new AccountAdapter.AccountItem(a));
        }
        // The add-account row is always last, and it is present even when no accounts are stored.
        items.add(new AccountAdapter.AddAccountItem());

        AccountAdapter accountAdapter = new AccountAdapter(items, this, this);
        RecyclerView accounts_list = ViewHelper.findView(this, R.id.recyclerView);
        accounts_list.setLayoutManager(new LinearLayoutManager(this));
        accounts_list.setAdapter(accountAdapter);

        // The selection is read from the adapter when the button is clicked, not when the listener
        // is set up.
        login.setOnClickListener(new AccountItemClickListener(this, accountAdapter));

        // Auto sign-in applies only on a fresh start, not when the screen is restored from saved
        // state, so it is not repeated after recreation. The tag must match the check in
        // onSignInResult.
        loginHelper = new LoginHelper(appInfo, this, savedInstanceState == null && getIntent().getBooleanExtra("io.selvotra.android.ActivityHelper.EXTRA_AUTO_SIGNIN", false), "welcome_back");
    }
}
