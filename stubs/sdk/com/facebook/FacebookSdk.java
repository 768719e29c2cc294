// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: its set-up. There is nothing to set up.
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void fullyInitialize() {
    }
}
