// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: the outcome type of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private Result() {
        }
    }
}
