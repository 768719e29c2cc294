package io.selvotra.android.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.adapty.Adapty;
import com.adapty.models.AdaptyProfile;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import app.dialog.InfoDialog;
import io.selvotra.android.R;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/**
 * Job: the hub when a paid subscription ends. The user comes back a year on, the app re-reads the
 * ended subscription, and the hub tells once, with a badge on the account tab whose row then says
 * that access has expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscriptionEndTest {
    private static final String EMAIL = "ended@example.com";
    private static final Duration YEAR_ON = Duration.ofDays(366);
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        Adapty.setTestProfile(null);
    }

    @Test
    public void anEndedSubscriptionIsToldOnceWithTheAccountBadge() throws Exception {
        // The store's record of the user's year on Play, which the test's own calls make paid.
        Instant start = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        AdaptyProfile.Subscription year = new AdaptyProfile.Subscription("premium", "play_store", false, false, false,
                start.toString(), start.plus(Duration.ofDays(365)).toString(), null, null);
        Adapty.setTestProfile(new AdaptyProfile("store-profile", Map.of("premium", year), Map.of()));
        SignedIn.signUp(server, app, "Spanish", EMAIL, true);
        Activity hub = app.launch();
        assertTrue(SubscriptionsUtilCompat.isSubscriptionActive());

        // A year on the subscription has ended; the user comes back to the app.
        server.setPaid(EMAIL, false);
        server.advanceTime(YEAR_ON);
        DateTimeUtils.setCurrentMillisOffset(YEAR_ON.toMillis());
        AppDriver.foreground();
        assertTrue("the ended subscription was not re-read", SignedIn.waitFor(app, () -> !SubscriptionsUtilCompat.isSubscriptionActive()));

        SignedIn.tap(app, "Account");
        assertTrue(SignedIn.waitFor(app, () -> notice(hub)));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.subscriptionBadge).getVisibility());
        assertTrue(SignedIn.waitFor(app, () -> SignedIn.shows(app, "Access expired")));
        // The notice's title shows whole: its height holds every line it wraps to.
        TextView title = ((InfoDialog) ((FragmentActivity) hub).getSupportFragmentManager().findFragmentByTag("d")).requireView().findViewById(R.id.title);
        assertTrue(title.getText() + ": " + title.getLineCount() + " lines in " + title.getHeight() + "px",
                title.getLayout().getHeight() <= title.getHeight() - title.getCompoundPaddingTop() - title.getCompoundPaddingBottom());

        // Told once: back home and to the account tab again, no second notice.
        ((InfoDialog) ((FragmentActivity) hub).getSupportFragmentManager().findFragmentByTag("d")).dismiss();
        app.settle();
        hub.onBackPressed();
        app.settle();
        SignedIn.tap(app, "Account");
        assertFalse(notice(hub));
    }

    private static boolean notice(Activity hub) {
        return ((FragmentActivity) hub).getSupportFragmentManager().findFragmentByTag("d") instanceof InfoDialog;
    }
}
