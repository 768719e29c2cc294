package io.selvotra.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.AppDatabase;
import io.selvotra.android.R;
import io.selvotra.android.settings.activity.DeleteAccountActivity;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: delete the account from the profile; cancelled first, then confirmed: the deletion request is queued for the server. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    private static final String DELETION = "urn:selvotra:schemas:events:deletion_request:1.0";
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void theConfirmedDeletionIsQueuedAsItsEvent() throws Exception {
        StubServer server = stub.server();
        AppDriver app = stub.app();
        SignedIn.register(server, app, "gone@example.com");
        SignedIn.tap(app, "Account");
        SignedIn.tap(app, "Profile");
        Activity profile = app.follow();

        SignedIn.tap(app, "Delete account");
        assertEquals(DeleteAccountActivity.class, app.follow().getClass());
        tapInDialog(app, "Cancel");
        assertEquals(0, deletions());

        profile.findViewById(R.id.accountRowThree).performClick();
        app.follow();
        tapInDialog(app, "Delete account");
        assertTrue(SignedIn.waitFor(app, () -> deletions() == 1));
    }

    private static int deletions() {
        return AppDatabase.getInstance().count("events", "schema = ?", new String[] {DELETION});
    }

    /** Taps the button labelled TEXT in the confirmation dialog of the current screen. */
    private static void tapInDialog(AppDriver app, String text) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("DataDownloadDialog");
        // the title reads as the confirming button does: press takes the one that a tap acts on
        SignedIn.press(app, dialog.getDialog().getWindow().getDecorView(), text);
    }
}
