// Stand-in for the CleverTap SDK (not rebuilt here): its FCM message handler. It draws no
// notification and answers that it handled nothing.
package com.clevertap.android.sdk.pushnotification.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public class CTFcmMessageHandler {
    public boolean createNotification(Context context, RemoteMessage message) {
        return false;
    }
}
