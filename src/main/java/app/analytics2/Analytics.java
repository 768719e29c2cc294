package app.analytics2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.selvotra.android.business.utils.AnalyticsManager;

/**
 * The app's analytics entry point. Screen and control events come as category, action and label
 * and go to CleverTap (through AnalyticsManager) as an event named by the category. Conversion
 * events come as a name with a context and go to AppsFlyer. The callers name the same two calls
 * in several ways (trackEvent, logEvent, track, event, ...); each name hands on to one of them.
 */
public final class Analytics {
    /** Conversion events, each reported once per install (PreferenceStore keeps which ones were). */
    public static final String eventName = "first-app-open";
    public static final String REGISTRATION_EVENT = "registration";
    public static final String FIRST_CARD_ANSWERED = "first-card-answered";
    public static final String GUESS_LIMIT_REACHED = "guess-limit-reached";
    public static final String FIRST_ONE_TIME_EVENT = "one-time-event-1";
    public static final String SECOND_ONE_TIME_EVENT = "one-time-event-2";
    public static final String THIRD_ONE_TIME_EVENT = "one-time-event-3";
    public static final String FOURTH_ONE_TIME_EVENT = "one-time-event-4";

    private Analytics() {
    }

    /**
     * Sends a category event. The label may be null and is sent as text. immediate marks events
     * sent right before a screen goes away; the channels here send every event at once, so it
     * changes nothing.
     */
    public static void trackEvent(String category, String action, Object label, boolean immediate) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("action", action);
        if (label != null) {
            properties.put("label", String.valueOf(label));
        }
        AnalyticsManager.getInstance().trackEvent(category, properties);
    }

    public static void trackEvent(String category, String action, Object label) {
        trackEvent(category, action, label, false);
    }

    public static void logEvent(String category, String action, Object label) {
        trackEvent(category, action, label, false);
    }

    public static void logEvent(String category, String action, Object label, boolean immediate) {
        trackEvent(category, action, label, immediate);
    }

    public static void track(String category, String action, Object label) {
        trackEvent(category, action, label, false);
    }

    public static void event(String category, String action, Object label) {
        trackEvent(category, action, label, false);
    }

    public static void trackFeature(String category, String action, Object label, boolean immediate) {
        trackEvent(category, action, label, immediate);
    }

    public static void trackOptionSelected(String category, String action, Object label) {
        trackEvent(category, action, label, false);
    }

    /** A navigation that a notification or link asked for: its screen is the category. */
    public static void logNavigation(String screen, String action, String context) {
        trackEvent(screen, action, context, false);
    }

    /** Sends a conversion event to AppsFlyer; eventData may be null. */
    public static void trackEvent(Context context, String event, Map<String, Object> eventData) {
        AppsFlyerAnalytics.logEvent(context, event, eventData != null ? new HashMap<>(eventData) : null);
    }

    public static void logEvent(Context context, String event, Map<String, Object> eventData) {
        trackEvent(context, event, eventData);
    }

    public static void sendEvent(Context context, String event, Map<String, Object> eventData) {
        trackEvent(context, event, eventData);
    }
}
