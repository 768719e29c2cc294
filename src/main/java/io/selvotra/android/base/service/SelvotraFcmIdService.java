/*
 * Extends the Leanplum FCM listener so that each token refresh, after the parent's own handling,
 * logs the current FCM token and saves it in the shared PreferenceStore.
 */
package io.selvotra.android.base.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.leanplum.LeanplumPushFcmListenerService;

import io.selvotra.android.business.data.PreferenceStore;
import app.logging2.ErrorReporter;

/**
 * Service responsible for handling a change of a FCM token.
 */
public class SelvotraFcmIdService extends LeanplumPushFcmListenerService {

    private ErrorReporter logger;

    public SelvotraFcmIdService() {
        super();

        this.logger = new ErrorReporter(getClass().getSimpleName());
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String token = FirebaseInstanceId.getInstance().getToken();
        this.logger.log("onTokenRefresh(): " + token);
        // Each refresh overwrites the previously stored token under this fixed key.
        PreferenceStore.getInstance().putString("io.selvotra.android.data.PS.KEY_FCM_TOKEN", token);
    }
}
