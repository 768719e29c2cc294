// Stand-in for the Mixpanel-like analytics tracker that app.analytics2.MixpanelAnalytics wraps
// (no class of the app provides it and the real Mixpanel API does not fit its calls). Only the
// members the app calls; it sends and records nothing.
package tracking;

import android.content.Context;

import java.util.Map;

public class EventTracker {
    private static EventTracker instance;

    private final People people = new People();

    private EventTracker() {
    }

    public static synchronized EventTracker getInstance(Context context, String token, boolean optOutTrackingDefault) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void identify(String distinctId) {
    }

    public void reset() {
    }

    public People getPeople() {
        return people;
    }

    public void track(String eventName, Map<String, Object> properties) {
    }

    /** User properties of the identified user. */
    public static class People {
        public void set(Map<String, ?> properties) {
        }
    }
}
