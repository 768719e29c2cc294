/*
 * Checks in Robolectric that the Help and FAQ row of the help screen, reached from the account
 * tab, starts a view intent for the FAQ page on the stub server.
 */
package io.selvotra.android.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.settings.activity.HelpSettingsActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: Help from the account tab; its FAQ row opens the course's FAQ page (FeedbackTest takes its feedback row). */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    /**
     * Takes the next intent that the application's shadow recorded as started, or null when none
     * is left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void helpOpensTheCourseFaq() throws Exception {
        SignedIn.register(server, app, "help@example.com");
        SignedIn.tap(app, "Account");
        // Drops the intents queued by registration and the tab tap, so next() later reads the one
        // the FAQ row starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.tap(app, "Help and feedback");
        assertEquals(HelpSettingsActivity.class, app.follow().getClass());

        SignedIn.tap(app, "Help and FAQ");
        Intent faq = next();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // The expected address is built on the stub server's base URL, so it holds for whatever
        // base the server gives.
        assertEquals(server.baseUrl() + "web/en/faq/", faq.getDataString());
    }
}
