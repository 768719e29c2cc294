/*
 * A Robolectric test that sends the app's sign-out broadcast, using the action and extra names
 * written here as strings, and checks that only the named user is signed out.
 */
package io.selvotra.android.registration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selvotra.android.business.data.AccountManager;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;

/** Job: another part of the app broadcasts a user's sign-out, and the manifest's receiver signs that user out. */
@RunWith(RobolectricTestRunner.class)
public class SignOutBroadcastTest {
    @Rule
    public final StubApp stub = new StubApp();

    /**
     * This sends the sign-out event for userId, then settles, so the receiver has run before the
     * caller checks the account.
     */
    private static void broadcastSignOut(AppDriver app, String userId) {
        Intent i = new Intent("io.selvotra.android.base.listener.ModuleReceiver.ACTION_BROADCAST");
        // setPackage limits delivery to receivers in the app's own package.
        i.setPackage(AppDriver.context().getPackageName());
        i.putExtra("io.selvotra.android.base.listener.ModuleReceiver.EXTRA_EVENT", "io.selvotra.android.base.listener.ModuleReceiver.EVENT_SIGN_OUT");
        i.putExtra("io.selvotra.android.base.listener.ModuleReceiver.EXTRA_DATA", userId);
        AppDriver.context().sendBroadcast(i);
        app.settle();
    }

    @Test
    public void theNamedSignedInUserIsSignedOut() throws Exception {
        AppDriver app = stub.app();
        SignedIn.register(stub.server(), app, "leaving@example.com");
        // The account id is read while signed in, so the final broadcast names the real user.
        String user = AccountManager.getInstance().getAccountId();

        // Another user's sign-out leaves this one signed in.
        broadcastSignOut(app, "someone-else");
        assertTrue(AccountManager.isSignedIn());

        broadcastSignOut(app, user);
        assertFalse(AccountManager.isSignedIn());
    }
}
