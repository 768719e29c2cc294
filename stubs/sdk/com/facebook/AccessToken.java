// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: a user's access token.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
