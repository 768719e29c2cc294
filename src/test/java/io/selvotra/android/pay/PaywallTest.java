/*
 * Registers a user, opens the paywall from the account tab's footer and checks that it lists the
 * billing service's plans. Tapping the preselected plan's button shows a dialog fragment with the
 * billing-unavailable title and starts no activity; its Contact support button then starts
 * FeedbackActivity. Starts are read from Robolectric's record of started activities, and each
 * getNextStartedActivity call takes one entry off it.
 */
package io.selvotra.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/**
 * Job: the paywall. It lists the plans of the billing service; with no store here a purchase
 * ends with the app's billing message and unlocks nothing (ExercisesCatalogueTest: a locked
 * feature offers them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaywallTest {
    /**
     * The paywall activity is identified only by its class name as a string, which is compared
     * with the started intent's component.
     */
    private static final String PAYWALL = "io.selvotra.android.pay.activity.AdaptyPaywallActivity";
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
    public void theSubscriptionRowsPaywallListsThePlansAndAFailedPurchaseUnlocksNothing() throws Exception {
        Activity hub = SignedIn.register(server, app, "pay@example.com");
        SignedIn.tap(app, "Account");
        hub.findViewById(R.id.footer_container).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PAYWALL, next.getComponent().getClassName());
        // The footer click only records the paywall's intent; app.start launches it as a
        // FragmentActivity so that its fragment manager can be searched later.
        FragmentActivity paywall = (FragmentActivity) app.start(next);
        // The test waits for the first plan's label before checking the other rows and price at
        // once.
        assertTrue(app.texts().toString(), app.waitForText("12-month plan"::equals));
        assertTrue(app.texts().toString(), app.texts().contains("3-month plan") && app.texts().contains("€5.00 a month"));
        app.screenshot("paywall");

        // The preselected yearly plan's button.
        SignedIn.tap(app, "€59.99 for 12 months");
        // The billing message is the dialog fragment tagged p; its view is searched for the
        // unavailable title.
        View message = ((DialogFragment) paywall.getSupportFragmentManager().findFragmentByTag("p")).getView();
        assertTrue(SignedIn.find(message, paywall.getString(R.string.billingUnavailableTitle)) != null);
        // No further recorded start shows that the failed purchase opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The message's second button says what it does: it opens the feedback screen.
        SignedIn.press(app, message.getRootView(), "Contact support");
        Intent support = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("io.selvotra.android.base.activity.FeedbackActivity", support.getComponent().getClassName());
    }
}
