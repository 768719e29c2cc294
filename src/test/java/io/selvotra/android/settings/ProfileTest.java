/*
 * Checks in Robolectric that tapping the marketing switch's label on the profile screen turns the
 * switch on. The opt-in must also be stored on the stub server's user record and a confirming
 * toast shown.
 */
package io.selvotra.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.selvotra.android.R;
import io.selvotra.android.settings.activity.ProfileActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: the profile's marketing switch, from the account tab: the server's opt-in flips and the switch shows it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void theMarketingSwitchShowsTheServersOptIn() throws Exception {
        StubServer server = stub.server();
        AppDriver app = stub.app();
        SignedIn.register(server, app, "profile@example.com");
        SignedIn.tap(app, "Account");
        SignedIn.tap(app, "Profile");
        assertEquals(ProfileActivity.class, app.follow().getClass());
        SwitchCompat optIn = app.current().findViewById(R.id.accountSwitchOne);
        // A newly registered user starts with the switch off.
        assertTrue(!optIn.isChecked());

        SignedIn.tap(app, "Send me discounts and learning tips");
        // Polled rather than read at once, so the check still holds if the switch turns on after
        // the tap returns.
        assertTrue(SignedIn.waitFor(app, optIn::isChecked));
        // The server's own record, read as a JSON boolean, must now be true.
        assertTrue(server.user("profile@example.com").get("marketing_opt_in").getAsBoolean());
        assertEquals("Your email preferences are saved.", ShadowToast.getTextOfLatestToast());
    }
}
