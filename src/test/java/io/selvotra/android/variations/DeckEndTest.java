package io.selvotra.android.variations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.R;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Out of words: the deck-end screen as the game opens it, then its continue page. */
@RunWith(RobolectricTestRunner.class)
public class DeckEndTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        server = stub.server();
        app = stub.app();
        SignedIn.register(server, app, "end@example.com");
    }

    /** The intent that the game builds when a deck runs out of words. */
    private Intent deckEnd(String deck) {
        return new Intent().setClassName(AppDriver.context(), "io.selvotra.android.variations.activity.VariationCompletedActivity")
                .putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID", server.courseUuids().get(0))
                .putExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID", deck);
    }

    @Test
    public void theEndOfTheGeneralDeckLeadsHome() throws Exception {
        // The deck's uuid as the course sync lists it (the link it shares names it).
        app.start(new Intent().setClassName(AppDriver.context(), "io.selvotra.android.variations.activity.VariationsActivity"));
        assertTrue(app.waitForText("General"::equals));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.tap(app, "General");
        String deck = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID");

        Activity end = app.start(deckEnd(deck));
        assertTrue(app.waitForText(end.getString(R.string.variation_end_next)::equals));
        assertTrue(app.texts().contains(end.getString(R.string.variation_end_share)));
        SignedIn.tap(app, end.getString(R.string.variation_end_next));

        // Next opens the same screen again on its continue page: no other deck to go on with.
        app.follow();
        assertTrue(app.waitForText(end.getString(R.string.variation_end_home)::equals));
        assertTrue(app.texts().contains(end.getString(R.string.variation_end_no_focuses_title)));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.tap(app, end.getString(R.string.variation_end_home));
        assertEquals("io.selvotra.android.hub.activity.HubActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownDeckShowsNoEnd() throws Exception {
        Activity end = app.start(deckEnd("no-such-deck"));
        app.settle();
        assertFalse(app.texts().contains(end.getString(R.string.variation_end_next)));
    }
}
