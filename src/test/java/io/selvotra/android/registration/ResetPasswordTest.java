/*
 * Robolectric tests for the forgotten-password flow against the stub server. requestLink goes from
 * the login methods to the reset screen and sends an address. The server then keeps a reset hash
 * for that address, which the tests read back. openLink builds the reset-password web link with
 * the user and hash, lets the manifest resolve it, and starts the screen it resolves to. There the
 * new password is typed twice. The tests check that a good reset signs in and clears the hash, and
 * that errors leave the hash alone.
 */
package io.selvotra.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.registration.activity.ResetPasswordActivity;
import io.selvotra.android.registration.activity.ResetPasswordInputsActivity;
import io.selvotra.android.registration.activity.ResetPasswordSuccessfulActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Forgotten password: the reset link is asked for from the e-mail sign-in, then set from the link. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
        // The seeded account is given the first course, so the sign-in after the reset has a
        // course to load.
        server.addUser("cleo@example.com", "old-password", "Cleo", server.courseUuids().get(0));
    }

    @Test
    public void theLinkSetsTheNewPasswordAndSignsIn() throws Exception {
        requestLink("cleo@example.com");
        assertEquals(ResetPasswordSuccessfulActivity.class, app.current().getClass());
        // The success screen repeats the address the link was sent to.
        assertTrue(SignedIn.shows(app, "cleo@example.com"));
        // The link carries the hash the server stored for this address. A non-null value shows the
        // request reached the server.
        String hash = server.resetHash("cleo@example.com");
        assertNotNull(hash);

        openLink("cleo@example.com", hash);
        List<EditText> fields = SignedIn.fields(app);
        fields.get(0).setText("new-password");
        fields.get(1).setText("new-password");
        SignedIn.tap(app, "Set password");

        // The sign-in that follows uses the new password.
        assertTrue(SignedIn.waitFor(app, AccountManager::isSignedIn));
        // Signing in with the new password restores the seeded course as the current one.
        assertEquals(server.courseUuids().get(0), AccountManager.getInstance().getCourse().uuid);
        SignedIn.hub(app);
        // Once used, the hash is removed on the server, so the same link cannot reset the password
        // twice.
        assertEquals(null, server.resetHash("cleo@example.com"));
    }

    @Test
    public void anUnknownEmailShowsTheErrorAndNoLinkIsMade() throws Exception {
        requestLink("nobody@example.com");
        // An unknown address stays on the request screen instead of moving to the success screen.
        assertEquals(ResetPasswordActivity.class, app.current().getClass());
        assertTrue(SignedIn.shows(app, "Something went wrong. Please try again."));
        // While the error shows, the send button's label is expected to be off the screen.
        assertFalse(SignedIn.shows(app, "Send reset link"));
    }

    @Test
    public void differentPasswordsAreRefusedBeforeAnythingIsSent() throws Exception {
        requestLink("cleo@example.com");
        String hash = server.resetHash("cleo@example.com");
        openLink("cleo@example.com", hash);
        List<EditText> fields = SignedIn.fields(app);
        fields.get(0).setText("new-password");
        fields.get(1).setText("new-passwort");
        SignedIn.tap(app, "Set password");

        assertTrue(SignedIn.shows(app, "Passwords do not match"));
        // The "Set password" label is expected to be gone while the mismatch error shows.
        assertFalse(SignedIn.shows(app, "Set password"));
        // The stored hash is unchanged, so the mismatch was caught in the app and nothing reached
        // the server.
        assertEquals(hash, server.resetHash("cleo@example.com"));
        assertFalse(AccountManager.isSignedIn());
    }

    /** From the icon: "Log in", e-mail, "Forgot your password?", then the address and send. */
    private void requestLink(String email) throws Exception {
        SignedIn.openLoginMethods(app);
        SignedIn.tap(app, "Login with email");
        SignedIn.tap(app, "Forgot your password?");
        // follow moves the driver onto the activity the tap started, so the class check below sees
        // the reset screen.
        app.follow();
        assertEquals(ResetPasswordActivity.class, app.current().getClass());
        SignedIn.fields(app).get(0).setText(email);
        SignedIn.tap(app, "Send reset link");
        // This waits for either outcome and ignores whether the wait succeeded, so each caller
        // asserts which outcome it expects.
        SignedIn.waitFor(app, () -> app.follow() instanceof ResetPasswordSuccessfulActivity || SignedIn.shows(app, "Something went wrong. Please try again."));
    }

    /** The link of the reset e-mail, carrying the account and the hash, opened as the system resolves it. */
    private void openLink(String email, String hash) throws Exception {
        Uri link = Uri.parse("https://" + AppDriver.context().getString(R.string.web_host) + "/reset-password").buildUpon()
                .appendQueryParameter("user", email).appendQueryParameter("hash", hash).build();
        // The link is resolved the way the system would resolve it. The assert proves that the
        // manifest routes it to the password-input screen.
        Intent view = SignedIn.resolved(link.toString());
        assertEquals(ResetPasswordInputsActivity.class.getName(), view.getComponent().getClassName());
        app.start(view);
    }
}
