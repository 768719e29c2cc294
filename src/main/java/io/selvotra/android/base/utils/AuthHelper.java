package io.selvotra.android.base.utils;

import android.content.Context;

import io.selvotra.android.business.data.AccountManager;

/**
 * Signs an account out of this device when another part of the app asks for it.
 */
public final class AuthHelper {

    private AuthHelper() {
    }

    /** Signs out when the given account is the one signed in; another account's request is ignored. */
    public static void signOut(Context context, String accountId) {
        AccountManager accounts = AccountManager.getInstance();
        if (AccountManager.isSignedIn() && accountId.equals(accounts.getAccountId())) {
            accounts.signOut(true);
        }
    }
}
