// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: its login. There is no Facebook app or site here, so every login ends as cancelled.
package com.facebook.login;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
