/*
 * Sends analytics events to CleverTap for the signed-in user. The singleton's constructor sets up
 * the CleverTap client, identifies any current account, and registers a sign-out listener that
 * reports a log-out event. Events from this class go through trackEvent, which tags them with the
 * active course and does nothing when no client could be obtained.
 */
package io.selvotra.android.business.utils;

import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;

import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.DataProvider;
import app.data.Course;
import app.data.User;
import app.logging2.ErrorReporter;

public class AnalyticsManager {
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static AnalyticsManager instance;

    /**
     * Null when getDefaultInstance returned nothing; the event-sending paths check this before
     * using the client.
     */
    private CleverTapAPI cleverTap;
    private ErrorReporter log = new ErrorReporter(getClass().getSimpleName());

    private AnalyticsManager() {
        initCleverTap();

        // The listener is added when the singleton is built, so sign-outs are reported from then
        // on.
        AccountManager.getInstance().addListener(new AccountManager.AccountListener() {
            @Override
            public void onSignOut(boolean fullLogout) {
                if (cleverTap == null) {
                    return;
                }

                HashMap<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("logged_in", false);

                trackEvent("log-out", eventProperties);
            }
        });
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }

        return instance;
    }

    public void trackEvent(String event, HashMap<String, Object> properties) {
        if (cleverTap == null) {
            return;
        }

        // If a course is active, its uuid is added to the caller's map, which is changed in place;
        // with no course and a null map, pushEvent receives null properties.
        Course course = AccountManager.getInstance().getCourse();
        if (course != null) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            // add course information
            properties.put("course_uuid", course.uuid);
        }

        log.addExtra("event: " + event + ", params: " + properties);
        cleverTap.pushEvent(event, properties);
    }

    public void initCleverTap() {
        cleverTap = CleverTapAPI.getDefaultInstance(DataProvider.getInstance().getContext());
        if (cleverTap == null) {
            log.addExtra("initCleverTap(): CleverTapAPI instance is null");
            return;
        } else {
            log.addExtra("initCleverTap(): initialized");
        }

        // A user who is already signed in at start-up is identified at once, along with the
        // course's source language when a course is set.
        User user = AccountManager.getInstance().getAccount();
        if (user != null) {
            HashMap<String, Object> p = new HashMap<>();

            p.put("Identity", user.userId);

            Course course = AccountManager.getInstance().getCourse();
            if (course != null) {
                p.put("source_language", course.sourceLanguage);
            }

            cleverTap.onUserLogin(p);
        }
    }

    /**
     * Expects a non-null user whenever the client exists; it sets the CleverTap identity first and
     * then records the log-in event.
     */
    public void setUser(User user) {
        if (cleverTap != null) {
            log.addExtra("setting CleverTap user id: " + user.userId);

            HashMap<String, Object> p = new HashMap<>();
            p.put("Identity", user.userId);
            cleverTap.onUserLogin(p);

            HashMap<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("logged_in", true);

            trackEvent("log-in", eventProperties);
        }
    }
}
