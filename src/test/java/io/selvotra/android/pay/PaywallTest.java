package io.selvotra.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

import app.util.UiUtils;
import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the paywall; with no store here it has nothing to sell, and the user stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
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
    public void paywallWithoutProductsSaysSoAndClosesTheUserStaysFree() throws Exception {
        Activity hub = SignedIn.register(server, app, "pay@example.com");
        Activity paywall = app.start(UiUtils.adaptyPaywallIntent(hub));
        app.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.purchaseFailed), ShadowToast.getTextOfLatestToast());
        assertTrue(paywall.isFinishing());
        assertFalse(server.user("pay@example.com").get("paid").getAsBoolean());
    }

    @Test
    public void theAccountTabsSubscriptionRowOfAFreeUserOpensThePaywall() throws Exception {
        Activity hub = SignedIn.register(server, app, "row@example.com");
        SignedIn.tap(app, "Account");
        hub.findViewById(R.id.footer_container).performClick();
        app.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("io.selvotra.android.pay.activity.AdaptyPaywallActivity", next.getComponent().getClassName());
    }
}
