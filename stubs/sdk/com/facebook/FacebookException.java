// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: an SDK error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
