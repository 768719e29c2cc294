// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk): an attribution and analytics
// service that is not rebuilt here. Only the members the app calls; it sends and records nothing.
// Its install id is made once per process.
package com.appsflyer;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    private final String uid = UUID.randomUUID().toString();

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /** The listener of conversion data is not used: no attribution arrives here. */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        return this;
    }

    public void setDebugLog(boolean enabled) {
    }

    public void start(Context context) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void setCustomerUserId(String id) {
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }
}
