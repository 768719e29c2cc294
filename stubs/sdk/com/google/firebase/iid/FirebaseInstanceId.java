// Stand-in for Firebase's instance-id SDK (firebase-iid, not served by Maven Central). No
// Firebase project answers here, so the device has no registration token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** The device's registration token, or null while it has none. */
    public String getToken() {
        return null;
    }
}
