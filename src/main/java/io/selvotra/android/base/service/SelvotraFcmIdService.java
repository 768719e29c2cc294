package io.selvotra.android.base.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.leanplum.LeanplumPushFcmListenerService;

import io.selvotra.android.base.data.AppPreferences;
import io.selvotra.android.base.log.SelvotraLogger;

/**
 * Service responsible for handling a change of a FCM token.
 */
public class SelvotraFcmIdService extends LeanplumPushFcmListenerService {

    private SelvotraLogger logger;

    public SelvotraFcmIdService() {
        super();

        this.logger = new SelvotraLogger(getClass().getSimpleName());
    }

    @Override
    public void onTokenRefresh() {
        // The parent's refresh handling runs first, so its push registration still gets the new
        // token.
        super.onTokenRefresh();

        // getToken() may return null before a token is issued; that null is logged and stored as
        // is.
        String token = FirebaseInstanceId.getInstance().getToken();
        this.logger.log("onTokenRefresh(): " + token);
        AppPreferences.getInstance().putString("io.selvotra.android.data.PS.KEY_FCM_TOKEN", token);
    }
}
