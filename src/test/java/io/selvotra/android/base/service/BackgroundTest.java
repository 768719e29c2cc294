package io.selvotra.android.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.data.SyncManager;
import start.AppDriver;
import start.SignedIn;
import stubserver.StubServer;

/**
 * Jobs: the push token, which the app keeps (each message it hands to the marketing SDK, whose
 * stand-in posts and keeps nothing, so no test can see it), the session's 401 rule.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        if (AccountManager.isSignedIn()) {
            AccountManager.getInstance().signOut(false);
        }
        server.stop();
    }

    @Test
    public void pushTokenIsKept() {
        SelvotraFcmService service = Robolectric.buildService(SelvotraFcmService.class).create().get();
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_FCM_TOKEN"));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSignsTheUserOut() throws Exception {
        SignedIn.register(server, app, "session@example.com");
        assertTrue(AccountManager.isSignedIn());
        // The server forgets its users and tokens; the next user sync gets a 401.
        server.stop();
        server = StubServer.start();
        SyncManager.getInstance().setEnabled(true);
        assertTrue(SignedIn.waitFor(app, () -> !AccountManager.isSignedIn()));
        assertFalse(AccountManager.isSignedIn());
    }
}
