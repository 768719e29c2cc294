package io.selvotra.android.variations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Checkable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.selvotra.android.R;
import io.selvotra.android.variations.activity.ActivateVariationActivity;
import io.selvotra.android.variations.activity.VariationActivityV2;
import io.selvotra.android.business.data.AccountManager;
import start.AppDriver;
import start.SignedIn;
import stubserver.StubServer;

/** Decks: the list, a deck's page, sharing it, and switching it off and on through the shared link. */
@RunWith(RobolectricTestRunner.class)
public class DecksTest {
    private static final String EMAIL = "decks@example.com";
    private StubServer server;
    private AppDriver app;
    private String course;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = new AppDriver();
        // The app's account outlives a test in this JVM as it would not outlive a process: sign it out.
        if (AccountManager.isSignedIn()) {
            AccountManager.getInstance().signOut(false);
        }
        SignedIn.register(server, app, EMAIL);
        course = server.courseUuids().get(0);
    }

    @After
    public void tearDown() {
        if (AccountManager.isSignedIn()) {
            AccountManager.getInstance().signOut(false);
        }
        server.stop();
    }

    private boolean deckEnabled() {
        return server.progress(EMAIL, course).get("deck_enabled").getAsBoolean();
    }

    /** Opens a link as the system does: the manifest picks the activity that handles it. */
    private Activity openLink(String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        link.setClassName(AppDriver.context(),
                AppDriver.context().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        app.start(link);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(ActivateVariationActivity.class.getName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("the link opened no activation", next != null);
        Activity a = app.start(next);
        app.settle();
        return a;
    }

    private static void tapIn(View root, String text) {
        View v = find(root, text);
        assertTrue("no '" + text + "'", v != null);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void shareTheDeckAndSwitchItThroughItsLink() throws Exception {
        app.start(new Intent().setClassName(AppDriver.context(), "io.selvotra.android.variations.activity.VariationsActivity")
                .putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CONTEXT", "content"));
        assertTrue(app.waitForText("General"::equals));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.tap(app, "General");
        app.follow();
        Activity deck = app.current();
        assertEquals(VariationActivityV2.class, deck.getClass());
        assertTrue(app.waitForText("Spanish words for everyday use"::equals));
        assertEquals(View.VISIBLE, deck.findViewById(R.id.learnButton).getVisibility());

        // More, then Share: the chooser gets the deck's link.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.tap(app, "More");
        DialogFragment actions = (DialogFragment) ((FragmentActivity) deck).getSupportFragmentManager().findFragmentByTag("d");
        tapIn(actions.getDialog().getWindow().getDecorView(), "Share");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String url = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);

        // The link asks first; Later switches the deck off on the server and goes home.
        openLink(url);
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith("Learn the deck General (12 words) in Spanish?")));
        SignedIn.tap(app, "Later");
        assertTrue(SignedIn.waitFor(app, () -> !deckEnabled()));
        assertEquals("io.selvotra.android.hub.activity.HubActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The deck's page now offers the switch; turning it on reaches the server.
        app.start(new Intent(deck.getIntent()));
        Checkable enabled = app.current().findViewById(R.id.enabledSwitch);
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.enabledContainer).getVisibility());
        assertFalse(enabled.isChecked());
        app.current().findViewById(R.id.enabledContainer).performClick();
        assertTrue(SignedIn.waitFor(app, this::deckEnabled));
        assertTrue(enabled.isChecked());
    }

    @Test
    public void aLinkToAnUnknownDeckShowsTheErrorAndChangesNothing() throws Exception {
        Activity ask = openLink("selvotra://activate-variation?uuid=no-such-deck&course_uuid=" + course);
        assertEquals(ask.getString(R.string.activate_variation_error), ShadowToast.getTextOfLatestToast());
        assertTrue(deckEnabled());
    }
}
