/*
 * Drives the change-password screen, reached through the account tab and then the profile, against
 * a stub server. The first save uses a wrong current password and must show its error. The second
 * uses the registered password and must confirm with a toast. Signing out and back in with the new
 * password must then succeed.
 */
package io.selvotra.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.selvotra.android.base.activity.ChangePasswordActivity;
import io.selvotra.android.business.data.AccountManager;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: change password from the profile; a wrong current password is refused, then the new password signs in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void theNewPasswordSignsInAfterAWrongCurrentOne() throws Exception {
        StubServer server = stub.server();
        AppDriver app = stub.app();
        SignedIn.register(server, app, "pass@example.com");
        SignedIn.tap(app, "Account");
        SignedIn.tap(app, "Profile");
        // Opens the profile screen that the tap started, so the next tap finds its Change password
        // row.
        app.follow();
        SignedIn.tap(app, "Change password");
        assertEquals(ChangePasswordActivity.class, app.follow().getClass());

        List<EditText> fields = SignedIn.fields(app);
        // The fields in order are current, new and repeated new. The new pair matches, so only the
        // current password is wrong.
        fields.get(0).setText("not-my-password");
        fields.get(1).setText("new-secret-9");
        fields.get(2).setText("new-secret-9");
        SignedIn.tap(app, "Save");
        assertTrue(SignedIn.waitFor(app, () -> SignedIn.shows(app, "The current password is not correct.")));

        // Only the current field is corrected; the new pair typed before is kept.
        fields.get(0).setText(SignedIn.PASSWORD);
        SignedIn.tap(app, "Save");
        assertTrue(SignedIn.waitFor(app, () -> "Your new password is set.".equals(ShadowToast.getTextOfLatestToast())));

        // Signed out, then in again from the course picker with the new password.
        AccountManager.getInstance().signOut(false);
        SignedIn.signIn(app, "pass@example.com", "new-secret-9");
        // Polled until the account manager reports a signed-in user.
        assertTrue(SignedIn.waitFor(app, AccountManager::isSignedIn));
    }
}
