package io.selvotra.android.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

/** Job: the hub shell (tabs, Learn) for a signed-up user; ChangeCourseTest, SettingsTest and NotificationsHubTest take the home's other ways out. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;
    private Activity hub;

    @Before
    public void setUp() throws Exception {
        server = stub.server();
        app = stub.app();
        hub = SignedIn.register(server, app, "hub@example.com");
    }

    private String shownTab() {
        for (Fragment f : ((FragmentActivity) hub).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }

    private String opened(int viewId) {
        hub.findViewById(viewId).performClick();
        app.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tabsSwitchAndLearnOpensTheGame() {
        assertEquals("HomeFragment", shownTab());
        SignedIn.tap(app, "Insights");
        assertEquals("InsightsFragment", shownTab());
        // Back from another tab returns home.
        hub.onBackPressed();
        app.settle();
        assertEquals("HomeFragment", shownTab());
        app.settle();
        SignedIn.tap(app, "Content");
        assertEquals("ContentFragment", shownTab());
        app.settle();
        SignedIn.tap(app, "Account");
        assertEquals("AccountSettingsFragment", shownTab());

        String learn = opened(R.id.learnButton);
        assertTrue(learn, learn.startsWith("io.selvotra.android.learn.activity."));
    }
}
