/*
 * Drives the app under Robolectric against StubServer along two notification paths. The first
 * registers a user, opens the notification hub from the hub's badge container, and checks that the
 * how-to-use entry opens NotificationOpenedActivity showing that note's text. The second signs an
 * existing user in, launches the NotificationsPermissionActivity that sign-in starts, and checks
 * that only the allow button leads to a POST_NOTIFICATIONS permission request. Each test gets its
 * server and app from the StubApp rule in setUp.
 */
package io.selvotra.android.notificationhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.R;
import io.selvotra.android.learn.activity.NotificationsPermissionActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/**
 * Jobs: the in-app notification hub, from the home screen's bell, and one note opened; the
 * notification permission question that sign-in puts over the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsHubTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    @Test
    public void aNoteOpensWithItsText() throws Exception {
        Activity hub = SignedIn.register(server, app, "notes@example.com");
        hub.findViewById(R.id.badge_container).performClick();
        // Under Robolectric the click only records the start intent; app.start launches it so that
        // the hub's views can be read.
        app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The title comes from the string resource, so the check holds whatever text that resource
        // contains.
        String title = RuntimeEnvironment.getApplication().getString(R.string.hub_how_to_use_title);
        assertTrue(app.texts().toString(), app.texts().contains(title));

        SignedIn.tap(app, title);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationOpenedActivity.class.getName(), opened.getComponent().getClassName());
        app.start(opened);
        assertTrue(app.texts().toString(), app.texts().toString().contains("How to use the app"));
    }

    @Test
    public void theNotificationQuestionAfterSignInAsksForThePermission() throws Exception {
        server.addUser("ben@example.com", SignedIn.PASSWORD, "Ben", server.courseUuids().get(0));
        SignedIn.signIn(app, "ben@example.com", SignedIn.PASSWORD);
        // Sign-in stacks the question over the hub.
        Activity prompt = app.start(SignedIn.started(app, NotificationsPermissionActivity.class));

        SignedIn.tap(app, prompt.getString(R.string.notifications_permission_later));
        // Tapping later must request nothing, so the last requested permission is still null; the
        // allow tap must then ask for POST_NOTIFICATIONS as its first permission.
        assertNull(shadowOf(prompt).getLastRequestedPermission());
        SignedIn.tap(app, prompt.getString(R.string.notifications_permission_allow));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(prompt).getLastRequestedPermission().requestedPermissions[0]);
    }
}
