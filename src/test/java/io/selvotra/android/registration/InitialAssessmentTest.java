/*
 * Launches the app, picks the German course, ticks two words in the assessment list and continues
 * to the first question. It then reads the initial_level_assessment:1.0 event from the server and
 * checks its course uuid, that it was not skipped, and each word's selected flag in list order.
 * tick taps a row by position through ListView.performItemClick.
 */
package io.selvotra.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/** Job: sign-up for a course with the initial level assessment (German) shows its word list after the course pick; the words ticked go out as its event. */
@RunWith(RobolectricTestRunner.class)
public class InitialAssessmentTest {
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = stub.server();
        app = stub.app();
    }

    @Test
    public void theWordsTickedAfterTheCoursePickGoOutAsTheAssessmentAndTheQuestionsFollow() throws Exception {
        app.launch();
        assertTrue(app.waitForText("German"::equals));
        SignedIn.tap(app, "German");
        // The word list appears after the pick, so the test waits for its rows before ticking any.
        assertTrue(app.texts().toString(), SignedIn.waitFor(app, () -> SignedIn.shows(app, "Zeitung")));
        tick("Haus");
        tick("Zeitung");
        SignedIn.tap(app, "Continue");
        assertTrue(SignedIn.shows(app, "Why are you learning German?"));

        JsonObject sent = SignedIn.events(server, app, "initial_level_assessment:1.0").get(0);
        // The event must name the course at index 1 of the server's course uuids, the one picked
        // here.
        assertEquals(server.courseUuids().get(1), sent.get("course_uuid").getAsString());
        assertFalse(sent.get("skipped").getAsBoolean());
        List<String> words = new ArrayList<>();
        for (JsonElement w : sent.getAsJsonArray("words")) {
            // Each word gets + when selected and - otherwise, so the whole list compares as one
            // string; a ticked Haus becomes Haus+.
            words.add(w.getAsJsonObject().get("word").getAsString() + (w.getAsJsonObject().get("selected").getAsBoolean() ? "+" : "-"));
        }
        assertEquals("[Haus+, Wasser-, heute-, Zeitung+, Gewohnheit-, Vorschlag-, Ereignis-, beiläufig-]", words.toString());
    }

    /** Taps the list row of WORD, as a finger does (a list's rows take no click listener of their own). */
    private void tick(String word) {
        ListView list = SignedIn.find(app.current().getWindow().getDecorView(), v -> v instanceof ListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows adapter position getFirstVisiblePosition() + i, so the item is matched
            // at that offset; only rows currently laid out are searched.
            if (list.getAdapter().getItem(list.getFirstVisiblePosition() + i).equals(word)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                app.settle();
                return;
            }
        }
        throw new AssertionError("no row " + word + ": " + app.texts());
    }
}
