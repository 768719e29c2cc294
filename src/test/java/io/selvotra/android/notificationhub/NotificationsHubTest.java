package io.selvotra.android.notificationhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the in-app notification hub, from the home screen's bell, and one note opened. */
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
        app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        String title = RuntimeEnvironment.getApplication().getString(R.string.hub_how_to_use_title);
        assertTrue(app.texts().toString(), app.texts().contains(title));

        SignedIn.tap(app, title);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationOpenedActivity.class.getName(), opened.getComponent().getClassName());
        app.start(opened);
        assertTrue(app.texts().toString(), app.texts().toString().contains("How to use the app"));
    }
}
