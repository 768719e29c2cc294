/*
 * Drives the change-email screen in Robolectric against a stub server. One registered user opens
 * it from the account tab and saves twice: first with a wrong password, then with the right one.
 * Each outcome is checked on screen and in the server's user records.
 */
package io.selvotra.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.selvotra.android.settings.activity.ChangeEmailActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: change e-mail from the account tab; a wrong password shows its error, the right one moves the account. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void theNewEmailIsStoredAfterAWrongPassword() throws Exception {
        StubServer server = stub.server();
        AppDriver app = stub.app();
        SignedIn.register(server, app, "old@example.com");
        SignedIn.tap(app, "Account");
        assertTrue(SignedIn.shows(app, "old@example.com"));
        SignedIn.touch(app, "Change email");
        assertEquals(ChangeEmailActivity.class, app.follow().getClass());
        app.screenshot("change-email");

        // The screen's edit texts, in order: the first is prefilled with the current address and
        // the second takes the password.
        List<EditText> fields = SignedIn.fields(app);
        assertEquals("old@example.com", fields.get(0).getText().toString());
        fields.get(0).setText("new@example.com");
        fields.get(1).setText("wrong-password");
        SignedIn.tap(app, "Save");
        assertTrue(SignedIn.waitFor(app, () -> SignedIn.shows(app, "The password is not correct.")));
        // A refused save must leave no user stored under the new address.
        assertNull(server.user("new@example.com"));

        // The same field list is reused, so the new address typed before stays and only the
        // password changes.
        fields.get(1).setText(SignedIn.PASSWORD);
        SignedIn.tap(app, "Save");
        // Polled, as the server may get the save some time after the tap. The old address must
        // then be gone, so the account is moved and not copied.
        assertTrue(SignedIn.waitFor(app, () -> server.user("new@example.com") != null));
        assertNull(server.user("old@example.com"));
        assertEquals("Your email is now new@example.com.", SignedIn.toastText(app));
    }
}
