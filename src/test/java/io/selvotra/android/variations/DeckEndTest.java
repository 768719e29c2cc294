/*
 * Plays every word of a deck through RightAnswers on a stub server, logging after each answer
 * which screens the game started. The deck-end screen must have been started exactly once, and not
 * before the deck's last word. The test then opens that screen from its captured intent and goes
 * to its continue page. It checks there that the home button starts the hub.
 */
package io.selvotra.android.variations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import io.selvotra.android.R;
import io.selvotra.android.learn.RightAnswers;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;

/** Job: the deck-end screen that the game opens once the deck's last word is answered, then its continue page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeckEndTest {
    /**
     * Compared as a class-name string against each started intent's component.
     */
    private static final String END = "io.selvotra.android.variations.activity.VariationCompletedActivity";
    @Rule
    public final StubApp stub = new StubApp();

    @Test
    public void theDecksLastWordOpensItsEndWhichLeadsHome() throws Exception {
        AppDriver app = stub.app();
        // After each answer, what the game has started: the deck's end once, not before its last word.
        int[] words = {0, 0, 0};
        Intent[] deckEnd = {null};
        Runnable started = () -> {
            words[0]++;
            // Drains every queued intent, so each one is checked once.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (END.equals(i.getComponent().getClassName())) {
                    deckEnd[0] = i;
                    words[1] = words[0];
                    words[2]++;
                }
            }
        };
        RightAnswers.playAllWords(stub.server(), app, "end@example.com", "You have learned all the words you had.", started);
        // One more pass catches intents queued after the last callback ran.
        started.run();
        assertEquals(1, words[2]);
        // The end's run count must reach the deck's card count: with 10 cards, the end may not
        // appear before the tenth run.
        assertTrue(words[1] >= stub.server().progress("end@example.com", stub.server().courseUuids().get(0)).getAsJsonArray("cards").size());

        Activity end = app.start(deckEnd[0]);
        assertTrue(app.waitForText(end.getString(R.string.variation_end_next)::equals));
        assertTrue(app.texts().contains(end.getString(R.string.variation_end_share)));
        app.screenshot("deck-end");
        SignedIn.tap(app, end.getString(R.string.variation_end_next));

        // Next opens the same screen again on its continue page: no other deck to go on with.
        app.follow();
        assertTrue(app.waitForText(end.getString(R.string.variation_end_home)::equals));
        assertTrue(app.texts().contains(end.getString(R.string.variation_end_no_focuses_title)));
        // Cleared so that the next recorded intent is the one the home tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SignedIn.tap(app, end.getString(R.string.variation_end_home));
        assertEquals("io.selvotra.android.hub.activity.HubActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
