// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: the method of a Graph API request.
package com.facebook;

public enum HttpMethod {
    POST
}
