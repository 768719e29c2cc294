// Stand-in for the CleverTap SDK (com.clevertap.android:clevertap-android-sdk): an analytics and
// push service that is not rebuilt here. Only the members the app calls; it sends and records
// nothing.
package com.clevertap.android.sdk;

import android.content.Context;

import java.util.Map;

public class CleverTapAPI {
    public enum LogLevel {
        OFF
    }

    private static CleverTapAPI defaultInstance;

    private CleverTapAPI() {
    }

    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new CleverTapAPI();
        }
        return defaultInstance;
    }

    public static void setDebugLevel(LogLevel level) {
    }

    public void pushEvent(String eventName, Map<String, Object> eventActions) {
    }

    public void onUserLogin(Map<String, Object> profile) {
    }

    public void pushFcmRegistrationId(String fcmId, boolean register) {
    }
}
