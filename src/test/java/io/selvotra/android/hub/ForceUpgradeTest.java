package io.selvotra.android.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.ForceUpgradeAlertDialog;
import io.selvotra.android.R;
import io.selvotra.android.business.data.PreferenceStore;
import start.AppDriver;
import start.SignedIn;
import stubserver.StubServer;

/**
 * Job: the forced upgrade. The app reads the required version from the server's public
 * configuration once a process, so this class holds one test (each class runs in its own JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpgradeTest {
    private static final String DOWNLOAD = "https://downloads.example.com/selvotra.apk";
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRequiredNewerVersionOffersTheDownloadAndClosesTheApp() throws Exception {
        server.requireVersion(2, DOWNLOAD); // the manifest's versionCode is 1
        AppDriver app = new AppDriver();
        assertTrue(SignedIn.waitFor(app, () -> PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_PUBLIC_CONFIG") != null));
        app.launch();
        assertTrue(app.waitForText("Spanish"::equals));
        assertTrue(SignedIn.waitFor(app, () -> SignedIn.fragment(app.current(), ForceUpgradeAlertDialog.class) != null));
        AlertDialog dialog = (AlertDialog) SignedIn.fragment(app.current(), ForceUpgradeAlertDialog.class).getDialog();
        // No Play Store here: the dialog offers the download link instead of the store page.
        String message = RuntimeEnvironment.getApplication().getString(R.string.forceUpgradeDownloadMessage);
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DOWNLOAD, view.getDataString());
    }
}
