/*
 * Handles a tap on the welcome-back sign-in button by acting on the account the adapter has
 * selected. Nothing happens when no account is selected. An account whose provider is "email" or
 * null opens the sign-in form with its address prefilled. Any other provider starts that
 * provider's sign-in through the activity.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.view.View;

import app.shared.modules.registration.adapter.AccountAdapter;

import io.selvotra.android.base.data.model.Account;

class AccountItemClickListener implements View.OnClickListener {
    final WelcomeBackActivity activity;
    final AccountAdapter adapter;

    AccountItemClickListener(WelcomeBackActivity activity, AccountAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Account account = adapter.getSelectedAccount();
        if (account == null) {
            return;
        }

        if (account.provider == null || account.provider.equals("email")) {
            Intent intent = new Intent(activity, SignInInputsActivity.class);
            intent.putExtra("io.selvotra.android.registration.activity.SignInInputsActivity.EXTRA_EMAIL", account.email);
            activity.startActivity(intent);
        } else {
            activity.loginWithProvider(account.provider);
        }
    }

}
