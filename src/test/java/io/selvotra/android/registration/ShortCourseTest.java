/*
 * A Robolectric test of the short-course notice in sign-up. Picking Italian must show a dialog
 * fragment tagged shortCoursePopup, and hold back the first question while the dialog is open.
 * Pressing its primary button moves on to that question. Going back and picking Italian again must
 * skip the dialog.
 */
package io.selvotra.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;

/** Job: picking a short course (Italian) in sign-up explains it once in a popup; Continue goes on to the questions. */
@RunWith(RobolectricTestRunner.class)
public class ShortCourseTest {
    @Rule
    public final StubApp stub = new StubApp();
    private AppDriver app;

    @Before
    public void setUp() {
        app = stub.app();
    }

    @Test
    public void aShortCourseIsExplainedOnceThenSignUpGoesOn() throws Exception {
        app.launch();
        assertTrue(app.waitForText("Italian"::equals));
        SignedIn.tap(app, "Italian");
        DialogFragment popup = popup();
        // The message lists the visible texts, so a failure shows what was on screen instead.
        assertTrue("no popup: " + app.texts(), popup != null);
        assertEquals("This Italian course teaches about 100 words. Sign up to start learning them.",
                ((TextView) popup.requireView().findViewById(R.id.text)).getText().toString().replace("\u200b", "").trim());
        assertTrue(app.texts().toString(), !SignedIn.shows(app, "Why are you learning Italian?"));
        popup.requireView().findViewById(R.id.primaryButton).performClick();
        // settle lets the work queued by the click run before the screen is checked.
        app.settle();
        assertTrue(app.texts().toString(), SignedIn.shows(app, "Why are you learning Italian?"));

        // back on the list, the same course goes straight on
        ((FragmentActivity) app.current()).getOnBackPressedDispatcher().onBackPressed();
        app.settle();
        SignedIn.tap(app, "Italian");
        // A second pick of the same course finds no popup, which shows the notice appears only
        // once.
        assertNull(popup());
        assertTrue(app.texts().toString(), SignedIn.shows(app, "Why are you learning Italian?"));
    }

    /**
     * Returns the popup by its tag in the current activity, or null when no such fragment is
     * attached.
     */
    private DialogFragment popup() {
        return (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("shortCoursePopup");
    }
}
