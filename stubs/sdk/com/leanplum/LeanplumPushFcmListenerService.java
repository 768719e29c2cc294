// Stand-in for the Leanplum marketing SDK's push service: a Firebase messaging service that
// hands a new registration token on to onTokenRefresh.
package com.leanplum;

import com.google.firebase.messaging.FirebaseMessagingService;

public class LeanplumPushFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        onTokenRefresh();
    }

    public void onTokenRefresh() {
    }
}
