/*
 * Firebase messaging service that logs each incoming push and lets the CleverTap SDK build the
 * notification. It also stores each new FCM token in preferences and forwards it to CleverTap.
 */
package io.selvotra.android.base.service;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.pushnotification.fcm.CTFcmMessageHandler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.logging2.ErrorReporter;

import io.selvotra.android.business.data.PreferenceStore;

public class SelvotraFcmService extends FirebaseMessagingService {

    private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());

    @Override
    public void onMessageReceived(RemoteMessage message) {
        logger.debug("onMessageReceived() from: " + message.getFrom());
        if (message.getData().size() > 0) {
            logger.debug("onMessageReceived() data: " + message.getData());
        }
        if (message.getNotification() != null) {
            logger.debug("onMessageReceived() body: " + message.getNotification().getBody());
        }

        // Every message is passed on, whether or not it has a data payload or a notification
        // block; the checks above only log.
        new CTFcmMessageHandler().createNotification(getApplicationContext(), message);
    }

    @Override
    public void onNewToken(String token) {
        logger.debug("onNewToken()");
        // update new token
        PreferenceStore.getInstance().putString2("io.selvotra.android.data.PS.KEY_FCM_TOKEN", token);

        // Pass token to clever-tap SDK for setting token
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(this.getApplicationContext());
        // getDefaultInstance can return null; in that case the token is only kept in preferences.
        if (cleverTapAPI != null) {
            cleverTapAPI.pushFcmRegistrationId(token, true);
        }
    }
}
