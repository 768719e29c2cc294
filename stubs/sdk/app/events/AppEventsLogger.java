// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: its event
// logger's upload types, which app.events.EventParamsBuilder (a copy of an SDK internal) names.
package app.events;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public enum EventType {
        CUSTOM_APP_EVENTS
    }
}
