/*
 * A Robolectric test of the account tab. After a fresh registration it resends the confirmation
 * e-mail and checks the toast. It then submits a new full name from the keyboard and waits until
 * the server stores it, a toast confirms it, and the progress dialog is gone. Finally it signs out
 * and expects the course picker and an empty local accounts table.
 */
package io.selvotra.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.AppDatabase;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.registration.activity.RegistrationActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/**
 * Job: the account tab's own rows: the confirmation e-mail sent again, the full name saved at the
 * server, and sign out back to the course picker with the account gone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
    private static final String EMAIL = "tab@example.com";
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void nameAndConfirmationAreSentAndSignOutLeadsToTheCoursePicker() throws Exception {
        StubServer server = stub.server();
        AppDriver app = stub.app();
        Activity hub = SignedIn.register(server, app, EMAIL);
        SignedIn.tap(app, "Account");

        SignedIn.tap(app, "Send the confirmation email again");
        // The toast names the registered address.
        assertEquals("We sent a confirmation email to tab@example.com.", SignedIn.toastText(app));

        EditText name = SignedIn.fields(app).get(0);
        name.setText("Ana Lopez");
        // The name is submitted from the keyboard's Done action.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // JsonElement.toString keeps the quotes of a JSON string, so the expected value includes
        // them.
        assertTrue(SignedIn.waitFor(app, () -> "\"Ana Lopez\"".equals(server.user(EMAIL).get("name").toString())));
        assertTrue(SignedIn.waitFor(app, () -> "Your name has been changed.".equals(ShadowToast.getTextOfLatestToast())));
        // The progress dialog fragment must be removed once the name is saved.
        assertNull(((FragmentActivity) hub).getSupportFragmentManager().findFragmentByTag("io.selvotra.android.activity.BaseActivity.TAG_PROGRESS_DIALOG"));

        SignedIn.tap(app, "Sign out");
        assertFalse(AccountManager.isSignedIn());
        assertEquals(RegistrationActivity.class, app.follow().getClass());
        assertTrue(app.waitForText("Spanish"::equals));
        // The local account rows are removed some time after sign-out, so the count of the
        // accounts table, with no filter, is polled until it reaches zero.
        assertTrue(SignedIn.waitFor(app, () -> AppDatabase.getInstance().count("accounts", null, null) == 0));
    }
}
